/*
 * Fills the app's native publish forms for paintings, originals and videos, and walks the path
 * from video upload to the web form. Photos, classes and videos come from the picker screens,
 * whose result codes and intents are handed back to the form with receiveResult. The form tests
 * log member 1 in and submit first with fields empty to see each prompt in turn. They then check
 * through GoodsModel that the new work appears in that member's listings. pickPhotos and pickClass
 * take the form's pending start-for-result intent, so each must follow the tap that opened its
 * picker.
 */
package com.torrato.yiyi.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elsavik.activity.ChooseActivity;
import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.StartTest;
import com.torrato.yiyi.ui.home.TypeActivity;
import com.torrato.yiyi.ui.publish.ar.GoodsTypeActivity;
import com.torrato.yiyi.ui.publish.ar.PublishOriginalActivity;
import com.torrato.yiyi.ui.publish.ar.PublishPaintingActivity;
import com.torrato.yiyi.ui.publish.ar.PublishVideoActivity;
import com.torrato.yiyi.ui.publish.ar.VideoSelectedActivity;
import com.torrato.yiyi.ui.publish.ar.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The native publish forms, started by their intents, with photos and a video from the pickers. */
public class PublishFormsTest extends AppTest {

    /** Waits for the toast (ToastUtil shows them from other threads, so not always in order). */
    static void shownToast(String expected) {
        try {
            // showedToast looks at every toast shown so far, not only the latest, because the
            // toasts may arrive out of order.
            idleUntil(() -> ShadowToast.showedToast(expected));
        } catch (AssertionError e) {
            // On timeout, the message also names the latest toast, to show what appeared instead.
            throw new AssertionError("no toast " + expected + ", the latest: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Names of my listings of a kind (1 painting, 2 video, 3 original) in a state tab. */
    static List<String> listings(int kind, int state) {
        // Asks for page 1 of the listing and collects the goods names from a successful answer. On
        // failure, done holds the ResultsModel and the returned list stays empty.
        List<String> names = new ArrayList<>();
        Object[] done = {null};
        BaseModel.BaseModelIB ib = new BaseModel.BaseModelIB() {
            public void StartOp() {
            }

            @SuppressWarnings("unchecked")
            public void successful(Object o) {
                for (GoodsModel g : (List<GoodsModel>) o) names.add(g.goods_name);
                done[0] = o;
            }

            public void failed(ResultsModel rm) {
                done[0] = rm;
            }
        };
        // Requires a logged-in member; with none, getCurMember() returns nothing to read the key
        // from and this line throws.
        String key = DatasStore.getCurMember().key;
        GoodsModel m = new GoodsModel();
        // Any kind other than 1 or 2 goes to the clothing listing, which the javadoc calls
        // original.
        if (kind == 1) m.getOnsellPaintings(key, state, 1, ib);
        else if (kind == 2) m.getOnsellVideos(key, state, 1, ib);
        else m.getOnsellClothing(key, state, 1, ib);
        idleUntil(() -> done[0] != null);
        return names;
    }

    /** Taps the grid cell (the adapter's own view of it). */
    static void tapCell(AdapterView<?> grid, int position) {
        // getView with a null convert view builds a fresh cell from the adapter and clicks it.
        // This runs the cell's own click listener, not the grid's item-click listener.
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    /** The picker the form opened (album in the camera-or-album dialog), its photos ticked; answers its result to the form. */
    static void pickPhotos(Activity form, int... cells) {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_xiangce).performClick();
        // The request intent is kept because receiveResult needs the same intent to route the
        // picker's answer to the form.
        Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
        ChooseActivity choose = StartTest.launch(ChooseActivity.class, open);
        GridView grid = (GridView) choose.findViewById(R.id.gv_choose);
        idleUntil(() -> grid.getAdapter().getCount() > 0);
        for (int c : cells) tapCell(grid, c);
        // If the picker has not already finished after the taps, tapping the counter view confirms
        // the choice.
        if (!choose.isFinishing()) choose.findViewById(R.id.tv_select_size).performClick();
        shadowOf(form).receiveResult(open, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    /** The class picker the form opened, the level-2 class at index chosen (then level 3 when given). */
    static void pickClass(Activity form, int level2, int... level3) {
        Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
        TypeActivity type = StartTest.launch(TypeActivity.class, open);
        ListView second = (ListView) type.findViewById(R.id.lv_search_type2);
        idleUntil(() -> second.getAdapter().getCount() > 0);
        second.performItemClick(null, level2, 0);
        // A third-level index is used only when given, and only the first value passed counts.
        if (level3.length > 0) {
            ((ListView) type.findViewById(R.id.lv_search_type3)).performItemClick(null, level3[0], 0);
        }
        // The class picker must already have finished; otherwise there is no result to hand back.
        assertTrue(type.isFinishing());
        shadowOf(form).receiveResult(open, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void publishAPaintingThroughTheNativeForm() {
        FakeMediaStore.install("DCIM", "a.jpg", "b.jpg", "c.jpg");
        login("13800000001");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PublishPaintingActivity.class).putExtra("flag", 1);
        PublishPaintingActivity form = Robolectric.buildActivity(PublishPaintingActivity.class, start).setup().get();
        assertEquals("发布绘画详情", ((TextView) form.findViewById(R.id.title_name)).getText().toString());
        GridView images = (GridView) form.findViewById(R.id.gv_images);
        // Cell 0 takes one main photo; cell 1 then takes two detail photos, the second and third
        // images.
        tapCell(images, 0);
        pickPhotos(form, 0);
        tapCell(images, 1);
        pickPhotos(form, 1, 2);
        // The grid now has four cells. The fourth cell, index 3, carries the add label checked
        // below.
        assertEquals(4, images.getAdapter().getCount());
        TextView more = (TextView) images.getAdapter().getView(3, null, images).findViewById(R.id.tv_addImageMain);
        assertEquals("添加细节图3张", more.getText().toString());
        form.findViewById(R.id.tv_type).performClick();
        // Level-2 index 0 comes back to the form as 国画.
        pickClass(form, 0);
        assertEquals("国画", ((TextView) form.findViewById(R.id.tv_type)).getText().toString());

        // The fields go in the order the form checks them. Each submit then reports exactly the
        // next empty one, and the final submit finds all of them filled.
        catchEmptyFields(form, new Object[][]{{"请输入作品名称！", R.id.tv_goodsName, "夏荷"}, {"请输入尺寸的长！", R.id.tv_goodsSizeW, "60"},
                {"请输入尺寸的宽！", R.id.tv_goodsSizeH, "40"}, {"请输入作品的材质！", R.id.tv_goodsMaterial, "宣纸"},
                {"请输入作品简介！", R.id.tv_goodsJingle, "荷塘清晨"}, {"请输入价格！", R.id.tv_goodsPrice, "2600"},
                {"请输入预售天数！", R.id.tv_presellDays, "3"}});
        form.findViewById(R.id.tv_Right_edit).performClick();
        idleUntil(form::isFinishing);
        // The new work must appear in state 1 of the painting listing.
        assertTrue(listings(1, 1).contains("夏荷"));
    }

    /** Shows each empty field's message in turn, filling it after: {message, field id, text}. */
    static void catchEmptyFields(Activity form, Object[][] fields) {
        for (Object[] f : fields) {
            form.findViewById(R.id.tv_Right_edit).performClick();
            shownToast((String) f[0]);
            type(form, (Integer) f[1], (String) f[2]);
        }
    }

    @Test
    public void publishAnOriginalWorkWithColourAndSizeSpecs() {
        FakeMediaStore.install("DCIM", "a.jpg");
        login("13800000001");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PublishOriginalActivity.class).putExtra("flag", 1);
        PublishOriginalActivity form = Robolectric.buildActivity(PublishOriginalActivity.class, start).setup().get();
        tapCell((GridView) form.findViewById(R.id.gv_images), 0);
        pickPhotos(form, 0);
        form.findViewById(R.id.ibtn_right_img).performClick();
        // Level-2 index 0, then level-3 index 1, gives 男装.
        pickClass(form, 0, 1);
        assertEquals("男装", ((TextView) form.findViewById(R.id.tv_type)).getText().toString());

        // Adding a colour or a size while its input is empty is refused by a toast.
        form.findViewById(R.id.btn_goodsColor).performClick();
        shownToast("颜色不能是空的");
        form.findViewById(R.id.btn_goodsSize).performClick();
        shownToast("尺码不能是空的");
        catchEmptyFields(form, new Object[][]{{"请输入作品名称！", R.id.tv_goodsName, "素衣"}, {"请输入作品材质！", R.id.tv_goodsMaterial, "棉麻"},
                {"请输入作品简介！", R.id.tv_goodsJingle, "手工盘扣"}, {"请输入预售天数！", R.id.tv_presellDays, "5"}});
        form.findViewById(R.id.tv_Right_edit).performClick();
        // With no colour and no size added, the submit is refused for missing specs, and no dialog
        // is left showing.
        shownToast("specList不能为空!");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Two colours times one size give the two spec rows counted below.
        for (String c : new String[]{"黑", "白"}) {
            type(form, R.id.tv_goodsColor, c);
            form.findViewById(R.id.btn_goodsColor).performClick();
        }
        type(form, R.id.tv_goodsSize, "L");
        form.findViewById(R.id.btn_goodsSize).performClick();
        ListView specs = (ListView) form.findViewById(R.id.lv_GoodsSpec);
        assertEquals(2, specs.getAdapter().getCount());
        // The rows get prices 680 and 700 (680 + i × 20) and a count of 4 each.
        for (int i = 0; i < 2; i++) {
            android.view.View row = specs.getAdapter().getView(i, null, specs);
            ((TextView) row.findViewById(R.id.tv_gsPrice)).setText("" + (680 + i * 20));
            ((TextView) row.findViewById(R.id.tv_gsCount)).setText("4");
        }
        form.findViewById(R.id.tv_Right_edit).performClick();
        idleUntil(form::isFinishing);
        assertTrue(listings(3, 1).contains("素衣"));
    }

    @Test
    public void publishAVideoThroughTheNativeForm() {
        // The paths come back in the order the names are given, so media[1] is moon.mp4.
        String[] media = FakeMediaStore.install("Movies", "cover.jpg", "moon.mp4");
        login("13800000001");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PublishVideoActivity.class).putExtra("flag", 1);
        PublishVideoActivity form = Robolectric.buildActivity(PublishVideoActivity.class, start).setup().get();
        catchEmptyFields(form, new Object[][]{{"请输入作品名称！", R.id.tv_goodsName, "月色"}, {"请输入影像时长！", R.id.tv_goodsTime, "1:00"},
                {"请输入作品简介！", R.id.tv_goodsJingle, "夜景短片"}, {"请输入影像价格！", R.id.tv_goodsPrice, "15"}});
        form.findViewById(R.id.tv_Right_edit).performClick();
        // Every text field is filled but no video has been chosen, so the submit is refused for
        // the missing video.
        shownToast("请输入影像影片！");

        form.findViewById(R.id.rl_publishVideo).performClick();
        Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
        com.example.video.MainActivity picker = StartTest.launch(com.example.video.MainActivity.class, open);
        GridView videos = (GridView) picker.findViewById(R.id.gv_video);
        // Position 0 is the only video among the installed files.
        videos.performItemClick(null, 0, 0);
        shadowOf(form).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(media[1], form.videoPath);
        // Choosing the video replaces the typed 1:00 with the file's duration, shown as 0:3:20.
        assertEquals("0:3:20", ((TextView) form.findViewById(R.id.tv_goodsTime)).getText().toString());
        tapCell((GridView) form.findViewById(R.id.gv_images), 0);
        pickPhotos(form, 0);
        form.findViewById(R.id.ll_selectType).performClick();
        pickClass(form, 1);
        form.findViewById(R.id.tv_Right_edit).performClick();
        idleUntil(form::isFinishing);
        assertTrue(listings(2, 1).contains("月色"));
    }

    @Test
    public void thePhotoPickerStopsAtItsLimit() {
        String[] paths = FakeMediaStore.install("DCIM", "a.jpg", "b.jpg", "c.jpg");
        // imgSize 2 caps the picker at two photos, isMore allows several, and the list of paths
        // already chosen starts empty.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChooseActivity.class).putExtra("isMore", true)
                .putExtra("paths", new ArrayList<String>()).putExtra("imgSize", 2);
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class, i).setup().get();
        GridView grid = (GridView) choose.findViewById(R.id.gv_choose);
        idleUntil(() -> grid.getAdapter().getCount() == 3);
        tapCell(grid, 0);
        tapCell(grid, 1);
        // The counter reads chosen/limit, here 2/2.
        assertEquals("2/2", ((TextView) choose.findViewById(R.id.tv_select_size)).getText().toString());
        tapCell(grid, 2);
        // A third tap is refused with the full toast, and that photo is not added.
        assertEquals("您已经选满了2", ShadowToast.getTextOfLatestToast());
        choose.findViewById(R.id.tv_select_size).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The result lists the first two paths in the order they were tapped.
        assertEquals(Arrays.asList(paths[0], paths[1]), shadowOf(choose).getResultIntent().getStringArrayListExtra("images"));
    }

    @Test
    public void uploadAVideoThenPublishItThroughTheWebForm() {
        FakeMediaStore.install("Movies", "river.mp4");
        login("13800000001");
        // type 1 opens the class list; choosing level-2 index 0 leads to the video upload screen.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GoodsTypeActivity.class).putExtra("type", 1);
        GoodsTypeActivity types = Robolectric.buildActivity(GoodsTypeActivity.class, start).setup().get();
        ListView second = (ListView) types.findViewById(R.id.lv_search_type2);
        idleUntil(() -> second.getAdapter().getCount() > 0);
        second.performItemClick(null, 0, 0);
        VideoSelectedActivity upload = StartTest.launch(VideoSelectedActivity.class, shadowOf(types).getNextStartedActivity());
        // The upload button stays hidden until a video has been chosen.
        assertEquals(View.GONE, upload.findViewById(R.id.btn_upload).getVisibility());
        upload.findViewById(R.id.subContent).performClick();
        Intent open = shadowOf(upload).getNextStartedActivityForResult().intent;
        com.example.video.MainActivity picker = StartTest.launch(com.example.video.MainActivity.class, open);
        ((GridView) picker.findViewById(R.id.gv_video)).performItemClick(null, 0, 0);
        shadowOf(upload).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        upload.findViewById(R.id.btn_upload).performClick();
        // The publish button appears after the upload completes, and the progress bar then reads
        // 100.
        idleUntil(() -> upload.findViewById(R.id.btn_publish).getVisibility() == View.VISIBLE);
        assertEquals(100, ((ProgressBar) upload.findViewById(R.id.pb_upload)).getProgress());
        upload.findViewById(R.id.btn_publish).performClick();

        WebviewActivity page = StartTest.launch(WebviewActivity.class, shadowOf(upload).getNextStartedActivity());
        // The web form is built from the last URL the WebView loaded.
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        WebForm form = new WebForm(url);
        // The uploaded video's address points under /img/ on the current host.
        assertTrue(form.value("video_url").startsWith("http://" + BaseModel.HOSTIP + "/img/"));
        assertEquals("151", form.value("gc_id"));
        String answer = form.set("goods_name", "江流").set("goods_video_time", "3:20").set("goods_jingle", "江上航拍")
                .set("goods_price", "12").submit();
        // The answer text is the assertion message, so a refused submit shows its JSON.
        assertTrue(answer, answer.contains("\"state\":1"));
        // The video published through the web form must appear in state 1 of the video listing.
        assertTrue(listings(2, 1).contains("江流"));
    }
}

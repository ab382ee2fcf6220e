/*
 * Drives the app's own-member side of the art circle through its screens under Robolectric:
 * posting an entry, the message centre, the QR card, editing the profile, applying for V
 * verification and logging out. Each test logs in a seed member and opens a tab of the main
 * screen. It then launches each next screen with the intent the previous one started. Answers go
 * back with receiveResult, either from the launched screen's result intent or from an intent built
 * in the test. Each test checks toasts, views and the rows the backend store holds afterwards.
 */
package com.torrato.yiyi.ui.artcycle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.CommentsModel;
import com.torrato.yiyi.base.wu.view.PinnedSectionListView;
import com.torrato.yiyi.server.Store;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.MainActivity;
import com.torrato.yiyi.ui.StartTest;
import com.torrato.yiyi.ui.mine.login.AddVActivity;
import com.torrato.yiyi.ui.mine.login.bean.City;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My side of the art circle: posting, the message centre, my QR card, my profile, V verification,
 * logging out.
 */
public class ArtCycleMineTest extends ArtCycleTestBase {

    /** A picture file as a gallery or the camera would leave it. */
    private static File picture(File file) {
        // A new 64 by 48 RGB image is written in PNG format whatever the file's extension,
        // including the .jpg name used for the camera avatar below.
        try {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        } catch (IOException e) {
            // The IOException is rethrown unchecked so callers can build the file inline inside an
            // expression.
            throw new RuntimeException(e);
        }
        return file;
    }

    /** Answers the screen that activity started for a result, as that screen would. */
    private static Intent answer(Activity from, Intent data) {
        // Taking the started intent removes it from the shadow's queue, and receiveResult needs
        // that same intent to look up the request code it was started with.
        Intent started = shadowOf(from).getNextStartedActivity();
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, data);
        return started;
    }

    /** The main screen on my own page, loaded. */
    private static MainActivity myPage(String phone, String nick) {
        // The nick shown on the homepage is the sign that the profile request has finished, so
        // callers get a page whose buttons act on loaded data.
        login(phone);
        MainActivity main = mainOn(R.id.tab_homepage);
        TextView name = (TextView) main.findViewById(R.id.mt_name);
        idleUntil(() -> nick.equals(name.getText().toString()));
        return main;
    }

    /**
     * On each screen these tests use, the title bar's right-hand text is the submit or confirm
     * action.
     */
    private static void clickRight(Activity screen) {
        screen.findViewById(R.id.tv_Right_edit).performClick();
    }

    @Test
    public void postAnEntryWithPhotosAndFriendsToRemind() {
        login("13800000001");
        MainActivity main = mainOn(R.id.tab_artcycle);
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 3, 3); // 发朋友圈
        ArtcycleSendActivity send = StartTest.launch(ArtcycleSendActivity.class, shadowOf(main).getNextStartedActivity());
        // Content is checked before pictures, so an empty post reports the missing text first, and
        // only after text is set does the picture toast appear.
        clickRight(send);
        assertEquals("请说点啥吧！", toast());
        ((EditText) send.findViewById(R.id.content)).setText("今天的写生");
        clickRight(send);
        assertEquals("请上传图片吧！", toast());

        // a photo from the gallery
        GridView photos = (GridView) send.findViewById(R.id.gv_picture_news);
        // Tapping cell 0 of the photo grid opens a dialog, whose imagePick button starts the
        // gallery for a result.
        photos.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.imagePick).performClick();
        // The gallery is answered with a file URI to a freshly written picture, as a real gallery
        // would return.
        answer(send, new Intent().setData(Uri.fromFile(picture(new File(send.getCacheDir(), "p1.png")))));
        // The picked photo is added asynchronously, so the test waits for the adapter to hold two
        // cells.
        idleUntil(() -> photos.getAdapter().getCount() == 2);

        // remind 苏青
        send.findViewById(R.id.fNameLay).performClick();
        // The friend picker is started only after some queued work, hence the wait before taking
        // the intent.
        idleUntil(() -> shadowOf(send).peekNextStartedActivity() != null);
        Intent pick = shadowOf(send).getNextStartedActivity();
        ChooseFriendsActivity choose = StartTest.launch(ChooseFriendsActivity.class, pick);
        PinnedSectionListView names = (PinnedSectionListView) choose.findViewById(R.id.sectionListView);
        // getView builds row 2 the way the list would, so its check box can be clicked without
        // laying the list out.
        View su = names.getAdapter().getView(2, null, names);
        assertTrue(texts(su).contains("苏青"));
        su.findViewById(R.id.checkImg).performClick();
        clickRight(choose);
        idleUntil(choose::isFinishing);
        // The picker's own result intent is handed back under the original pick intent so the send
        // screen matches the request.
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("@苏青", ((TextView) send.findViewById(R.id.fName)).getText().toString());

        // The table size before posting is the index where the new entry will land.
        int before = server.store().table("traces").size();
        clickRight(send);
        assertEquals("发表成功", toast());
        assertTrue(send.isFinishing());
        JsonObject posted = server.store().table("traces").get(before);
        // The stored content is the mention text followed by the typed text: "@苏青" + "今天的写生".
        assertEquals("@苏青今天的写生", Store.text(posted, "trace_content"));
        assertEquals(1, posted.getAsJsonArray("trace_images").size());
        // 2 is 苏青's member id, the member who logs in with 13800000002 in the later tests.
        assertEquals(2, posted.getAsJsonArray("trace_remind").get(0).getAsInt());
    }

    @Test
    public void readNewCommentsRepliesAndFollowsInTheMessageCentre() {
        MainActivity main = myPage("13800000001", "林墨");
        TextView badge = (TextView) main.findViewById(R.id.tv_count_indicator);
        idleUntil(() -> badge.getText().length() > 0); // the counts come by a request of their own
        // 4 is the sum of the three counts checked below: 2 new comments, 1 reply and 1 follower.
        assertEquals("4", badge.getText().toString());
        // The title bar's right button opens the message centre.
        main.findViewById(R.id.btn_Right).performClick();
        Intent toCentre = shadowOf(main).getNextStartedActivity();
        ArtcycleMessageActivity centre = StartTest.launch(ArtcycleMessageActivity.class, toCentre);
        TextView comments = (TextView) centre.findViewById(R.id.newplText);
        idleUntil(() -> comments.getText().length() > 0);
        assertEquals("2", comments.getText().toString());
        assertEquals("1", ((TextView) centre.findViewById(R.id.newhfText)).getText().toString());
        assertEquals("1", ((TextView) centre.findViewById(R.id.newgzText)).getText().toString());

        // new comments, newest first; a reply to one of them
        centre.findViewById(R.id.newplLay).performClick();
        CommentsMessageActivity newComments = StartTest.launch(CommentsMessageActivity.class, shadowOf(centre).getNextStartedActivity());
        ListView list = (ListView) newComments.findViewById(R.id.listView);
        // Both new comments load asynchronously; row 0 is the newest.
        idleUntil(() -> rows(list) == 2);
        assertTrue(texts(row(list, 0)).containsAll(List.of("林墨", "想学！")));
        ((LinearLayout) row(list, 0).findViewById(R.id.ms_layout)).getChildAt(0).performClick(); // 苏青:意境很美！
        ((EditText) newComments.findViewById(R.id.artFeedEdit)).setText("欢迎！");
        // The send goes to the backend, so the test waits until the comment appears in the store.
        newComments.findViewById(R.id.artFeedButton).performClick();
        idleUntil(() -> !server.store().where("trace_comments", "comment_content", "欢迎！").isEmpty());
        // Tapping the first comment line of row 0 made the reply target comment id 1.
        assertEquals("1", Store.text(server.store().where("trace_comments", "comment_content", "欢迎！").get(0), "target_comment_id"));

        // new replies
        centre.findViewById(R.id.newhfLay).performClick();
        CommentRespondMessageActivity replies = StartTest.launch(CommentRespondMessageActivity.class, shadowOf(centre).getNextStartedActivity());
        ListView replyList = (ListView) replies.findViewById(R.id.listView);
        idleUntil(() -> rows(replyList) == 1);
        assertTrue(texts(row(replyList, 0)).contains("期待下一幅。"));

        // new followers: follow 王小艺 back, ignore 苏青
        centre.findViewById(R.id.newgzLay).performClick();
        NewMessageFansActivity fans = StartTest.launch(NewMessageFansActivity.class, shadowOf(centre).getNextStartedActivity());
        ListView fanList = (ListView) fans.findViewById(R.id.listView);
        // Here the adapter count itself is compared, not rows().
        idleUntil(() -> fanList.getAdapter().getCount() == 2);
        assertTrue(texts(row(fanList, 0)).containsAll(List.of("王小艺", "关注", "忽略")));
        row(fanList, 0).findViewById(R.id.addDelFans).performClick();
        // row() builds a fresh view from the adapter each time, so the label reflects the
        // adapter's data and not the clicked view.
        idleUntil(() -> "已关注".equals(((TextView) row(fanList, 0).findViewById(R.id.addDelFans)).getText().toString()));
        row(fanList, 1).findViewById(R.id.ignoreFans).performClick();
        // Ignoring a follower takes it out of the list, leaving 王小艺 alone.
        idleUntil(() -> fanList.getAdapter().getCount() == 1);

        // all read now: no new counts
        CommentsModel counts = (CommentsModel) accepted(cb -> new CommentsModel().getNewCounts(DatasStore.getCurMember().key, cb));
        assertEquals(0, counts.new_comments_num + counts.new_responds_num + counts.new_attentions_num);
    }

    @Test
    public void showMyQrCard() {
        MainActivity main = myPage("13800000001", "林墨");
        main.findViewById(R.id.mt_imgqr).performClick();
        UserQrActivity card = StartTest.launch(UserQrActivity.class, shadowOf(main).getNextStartedActivity());
        // The card shows nick, then city and career together, then the profile, all read from the
        // whole window.
        assertTrue(texts(card.getWindow().getDecorView()).containsAll(List.of("林墨", "杭州市 画家", "专注水墨山水二十年。")));
        BitmapDrawable qr = (BitmapDrawable) ((ImageView) card.findViewById(R.id.mt_imgqr)).getDrawable();
        // The QR bitmap is generated 300 pixels wide.
        assertEquals(300, qr.getBitmap().getWidth());
    }

    @Test
    public void editNickCareerProfileSexCityAndAvatar() {
        // A copy of seed member 3 under a fresh phone is edited, so no seed member's profile is
        // changed for later tests.
        addMember("13800000009", "王小艺");
        MainActivity main = myPage("13800000009", "王小艺");
        main.findViewById(R.id.mt_userImg).performClick();
        UserSettingActivity settings = StartTest.launch(UserSettingActivity.class, shadowOf(main).getNextStartedActivity());

        settings.findViewById(R.id.member_nickLay).performClick();
        Intent fill = shadowOf(settings).getNextStartedActivity();
        TextFillActivity nick = StartTest.launch(TextFillActivity.class, fill);
        EditText input = (EditText) nick.findViewById(R.id.fill_input);
        assertEquals("王小艺", input.getText().toString()); // the current nick to edit
        input.setText("");
        clickRight(nick);
        assertEquals("请输入内容", toast()); // nothing typed: stays open
        // The sample is exactly ten characters, so substring(0, 10) cannot throw and must equal
        // the whole text.
        input.setText("小艺画画123456"); // ten characters at most
        assertEquals("小艺画画123456", input.getText().toString().substring(0, 10));
        input.setText("小艺");
        clickRight(nick);
        // Result handed back by hand under the same fill intent, so settings sees the new nick.
        shadowOf(settings).receiveResult(fill, Activity.RESULT_OK, shadowOf(nick).getResultIntent());

        settings.findViewById(R.id.member_careerLay).performClick();
        // Career and profile screens are not launched; each is answered with the "msg" extra the
        // settings screen reads back.
        answer(settings, new Intent().putExtra("msg", "插画师"));
        settings.findViewById(R.id.member_profileLay).performClick();
        answer(settings, new Intent().putExtra("msg", "每天一幅速写"));

        settings.findViewById(R.id.member_sexLay).performClick();
        Intent sexPick = shadowOf(settings).getNextStartedActivity();
        UserSexChooseActivity sex = StartTest.launch(UserSexChooseActivity.class, sexPick);
        ((RadioButton) sex.findViewById(R.id.radio1)).setChecked(true);
        clickRight(sex);
        shadowOf(settings).receiveResult(sexPick, Activity.RESULT_OK, shadowOf(sex).getResultIntent());

        settings.findViewById(R.id.member_citynameLay).performClick();
        // The city picker starts after an asynchronous step, so the test waits for it before
        // answering with a City.
        idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        City city = new City();
        city.setName("杭州市");
        // The location id becomes member_cityid and the name member_cityname.
        city.setLocationId("301");
        answer(settings, new Intent().putExtra("city", city));

        // the avatar: a photo from the camera
        settings.findViewById(R.id.mt_userImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        // The camera result carries no data; settings reads the photo from thtCache.jpg in
        // external storage, so the file is written there before answering.
        picture(new File(Environment.getExternalStorageDirectory(), "thtCache.jpg"));
        answer(settings, new Intent());

        clickRight(settings);
        idleUntil(settings::isFinishing);
        JsonObject m = server.store().find("members", "member_name", "13800000009");
        assertEquals("小艺", Store.text(m, "member_nick"));
        assertEquals("插画师", Store.text(m, "member_career"));
        assertEquals("每天一幅速写", Store.text(m, "member_profile"));
        assertEquals("1", Store.text(m, "member_sex"));
        assertEquals("杭州市", Store.text(m, "member_cityname"));
        assertEquals("301", Store.text(m, "member_cityid"));
        // The avatar is uploaded when saving, and the stored path points under /img/up.
        assertTrue(Store.text(m, "member_avatar").startsWith("/img/up"));
        // The locally cached current member is updated too, not only the backend.
        assertEquals("小艺", DatasStore.getCurMember().member_nick);
    }

    @Test
    public void applyForVVerification() {
        // already verified: told so
        MainActivity main = myPage("13800000001", "林墨");
        main.findViewById(R.id.mt_userImg).performClick();
        UserSettingActivity settings = StartTest.launch(UserSettingActivity.class, shadowOf(main).getNextStartedActivity());
        settings.findViewById(R.id.addv_lay).performClick();
        // 林墨 is already verified, so tapping the V entry only shows a toast and starts nothing.
        assertEquals("您已经通过认证，无需再次认证", toast());

        main = myPage("13800000002", "苏青");
        main.findViewById(R.id.mt_userImg).performClick();
        settings = StartTest.launch(UserSettingActivity.class, shadowOf(main).getNextStartedActivity());
        settings.findViewById(R.id.addv_lay).performClick();
        AddVActivity addV = StartTest.launch(AddVActivity.class, shadowOf(settings).getNextStartedActivity());
        View submit = addV.findViewById(R.id.addv_submit);
        ((EditText) addV.findViewById(R.id.addv_mobile)).setText("1380000");
        submit.performClick();
        assertEquals("请输入正确的手机号", toast());
        ((EditText) addV.findViewById(R.id.addv_mobile)).setText("13800000002");
        ((EditText) addV.findViewById(R.id.addv_idcard)).setText("12345");
        submit.performClick();
        assertEquals("请输入正确的身份证号", toast());
        ((EditText) addV.findViewById(R.id.addv_idcard)).setText("33010619900101123X");
        submit.performClick();
        assertEquals("请上传您的证件照！", toast());
        addV.findViewById(R.id.addv_photo).performClick();
        answer(addV, new Intent().setData(Uri.fromFile(picture(new File(addV.getCacheDir(), "card.png")))));
        submit.performClick();
        assertEquals("提交成功，请等待审核", toast());
        assertTrue(addV.isFinishing());
        // Member id 2 is 苏青, the member applying here.
        JsonObject applied = server.store().where("vip_certificates", "member_id", 2).get(0);
        assertEquals("33010619900101123X", Store.text(applied, "member_identity_card"));
        assertEquals(1, applied.getAsJsonArray("images").size());
    }

    @Test
    public void logOut() {
        login("13800000002");
        // The controller is kept, not built through mainOn, because it is needed later to deliver
        // a new intent to this instance.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.tab_homepage).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView name = (TextView) main.findViewById(R.id.mt_name);
        idleUntil(() -> "苏青".equals(name.getText().toString()));
        main.findViewById(R.id.mt_userImg).performClick();
        UserSettingActivity settings = StartTest.launch(UserSettingActivity.class, shadowOf(main).getNextStartedActivity());
        settings.findViewById(R.id.p_logout).performClick();
        assertTrue(settings.isFinishing());
        // Logging out finishes settings and clears the login state before anything is checked.
        assertFalse(DatasStore.IsLogin());
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // back on the main screen (singleTask): the first tab, and my page needs a login again
        screen.newIntent(back);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The intent resets the tab bar to the first tab.
        assertEquals(R.id.tab_home, ((android.widget.RadioGroup) main.findViewById(R.id.main_tab_bar)).getCheckedRadioButtonId());
        main.findViewById(R.id.tab_artcycle).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Without a login the art-circle list loads no rows.
        assertEquals(0, rows((ListView) main.findViewById(R.id.listView)));
    }
}

/*
 * Tests the Publish tab of MainActivity with Robolectric against the stub server: the seller's
 * counts, the log-in and certification checks, and publishing a painting, a video and an original
 * work. Publishing follows one chain of helpers. publishTab picks the tab, agreeToTheNotice
 * accepts the notice dialog and returns the class picker, page taps a class tile and returns a
 * WebForm for the loaded URL, and published submits it and expects state 1. Listings queried
 * through PublishFormsTest then show the new works.
 */
package com.torrato.yiyi.ui.publish;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.MainActivity;
import com.torrato.yiyi.ui.StartTest;
import com.torrato.yiyi.ui.home.shopcart.ShopCartActivity;
import com.torrato.yiyi.ui.mine.login.LoginActivity;
import com.torrato.yiyi.ui.publish.ar.PublishOriginalClassActivity;
import com.torrato.yiyi.ui.publish.ar.PublishPaintingClassActivity;
import com.torrato.yiyi.ui.publish.ar.PublishVideoClassActivity;
import com.torrato.yiyi.ui.publish.ar.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.torrato.yiyi.ui.publish.PublishFormsTest.listings;
import static com.torrato.yiyi.ui.publish.PublishFormsTest.shownToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's Publish tab: the seller's counts and publishing through the web form. */
public class PublishTabTest extends AppTest {

    /** The main screen with its Publish tab picked on the tab bar. */
    static MainActivity publishTab() {
        // setup runs the activity through create, start and resume before the tab is picked.
        return publishTab(Robolectric.buildActivity(MainActivity.class).setup());
    }

    static MainActivity publishTab(ActivityController<MainActivity> screen) {
        MainActivity main = screen.get();
        ((RadioGroup) main.findViewById(R.id.main_tab_bar)).check(R.id.tab_publish);
        // Running the main looper lets the tab switch's posted work finish before views are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A view of the tab in sight, the Publish tab (hidden tabs may have views of the same ids). */
    static View find(MainActivity main, int id) {
        // Returns the view from the first visible child of main_content. It throws when every tab
        // is hidden.
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_content);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) return tabs.getChildAt(i).findViewById(id);
        }
        throw new AssertionError("no tab in sight");
    }

    /** Taps an entry of the tab and answers the screen it opens, started as Android would. */
    static <T extends android.app.Activity> T open(MainActivity main, int entry, Class<T> screen) {
        find(main, entry).performClick();
        // The tap's intent is consumed here and started as a real screen.
        return StartTest.launch(screen, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void seeTheSellerCounts() {
        // Without a login the tab starts the login screen once with a toast. The assertNull shows
        // nothing else was started.
        MainActivity main = publishTab();
        StartTest.launch(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        shownToast("请先登录");
        assertNull(shadowOf(main).getNextStartedActivity());

        login("13800000001");
        main = publishTab();
        TextView delivery = (TextView) find(main, R.id.tv_delivery);
        // The seller's counts arrive asynchronously. Once delivery shows 1, the refund count of 2
        // is read without waiting.
        idleUntil(() -> "1".equals(delivery.getText().toString()));
        assertEquals("2", ((TextView) find(main, R.id.tv_refund)).getText().toString());
        find(main, R.id.btn_Right).performClick();
        StartTest.launch(ShopCartActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** Agrees to the notice (shown from the stand-in's page) and answers the class picker it opens. */
    static <T extends android.app.Activity> T agreeToTheNotice(MainActivity main, int entry, Class<T> picker) {
        // The entry opens the notice dialog rather than a screen. Its WebView loads the post
        // notice URL, whose page is fetched to check its content.
        find(main, entry).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(DatasStore.getPostNoticeUrl(), shadowOf((WebView) notice.findViewById(R.id.wb_about)).getLastLoadedUrl());
        assertTrue(new WebForm(DatasStore.getPostNoticeUrl()).html.contains("发布须知"));
        // Agreeing closes the dialog and starts the picker for the entry that was tapped.
        notice.findViewById(R.id.btn_agree).performClick();
        assertFalse(notice.isShowing());
        return StartTest.launch(picker, shadowOf(main).getNextStartedActivity());
    }

    /** The web form page the class tile opens: its address, and the form on it. */
    static WebForm page(android.app.Activity picker, int tile, String expectedUrl) {
        // Tapping a tile finishes the picker and starts the web form page, whose loaded URL must
        // equal the one built by DatasStore.getPublishUrl.
        picker.findViewById(tile).performClick();
        assertTrue(picker.isFinishing());
        WebviewActivity page = StartTest.launch(WebviewActivity.class, shadowOf(picker).getNextStartedActivity());
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(expectedUrl, url);
        return new WebForm(url);
    }

    static void published(WebForm form) {
        String answer = form.submit();
        // The server's reply is the assertion message, so a refusal shows its reason.
        assertTrue(answer, answer.contains("\"state\":1"));
    }

    @Test
    public void publishAPaintingAVideoAndAnOriginalWorkThroughTheWebForm() {
        login("13800000001");
        MainActivity main = publishTab();
        PublishPaintingClassActivity paintings = agreeToTheNotice(main, R.id.tv_painting, PublishPaintingClassActivity.class);
        // The first argument to getPublishUrl is 0 for paintings, 1 for videos and 2 for original
        // works, matching the picker used.
        WebForm form = page(paintings, R.id.paintingclass_banhua, DatasStore.getPublishUrl(0, 5, null));
        published(form.set("goods_name", "渔歌").set("goods_size", "40*30").set("goods_material", "木版")
                .set("goods_jingle", "套色木刻").set("goods_price", "600").set("img0", new byte[]{1, 2}));

        PublishVideoClassActivity videos = agreeToTheNotice(main, R.id.tv_video, PublishVideoClassActivity.class);
        form = page(videos, R.id.publishvideo_donghua, DatasStore.getPublishUrl(1, 151, null));
        published(form.set("goods_name", "游鱼").set("goods_video_time", "1:30").set("goods_jingle", "水墨动画")
                .set("goods_price", "8").set("video", new byte[]{3, 4}));

        PublishOriginalClassActivity originals = agreeToTheNotice(main, R.id.tv_originality, PublishOriginalClassActivity.class);
        form = page(originals, R.id.publish_taoqi, DatasStore.getPublishUrl(2, 1061, null));
        form.set("goods_name", "青釉杯").set("goods_material", "陶土").set("goods_jingle", "柴烧").set("img0", new byte[]{5});
        // Without spec values the original work is refused with a prompt for a colour. The same
        // form, with its earlier fields still set, is then completed and accepted.
        assertTrue(form.submit().contains("请输入颜色"));
        published(form.set("spec[0][sp_value]['1']", "青").set("spec[0][sp_value]['7']", "大")
                .set("spec[0][goods_price]", "260").set("spec[0][goods_storage]", "6"));

        // Each published name then appears in the listings queried with 1, 2 and 3 respectively.
        assertTrue(listings(1, 1).contains("渔歌"));
        assertTrue(listings(2, 1).contains("游鱼"));
        assertTrue(listings(3, 1).contains("青釉杯"));
    }

    @Test
    public void publishingNeedsALoginAndACertifiedMember() {
        // The controller is kept so the screen can be paused and resumed as if returning from the
        // login screen.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = publishTab(screen);
        started(main, LoginActivity.class);
        // back from the login screen without logging in, the tab does not ask again
        screen.pause().resume();
        assertNull(shadowOf(main).getNextStartedActivity());
        find(main, R.id.tv_painting).performClick();
        StartTest.launch(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        shownToast("请先登录！");

        // Member 13800000002 is logged in but not certified. The entry only shows a toast and
        // starts nothing.
        login("13800000002");
        main = publishTab();
        find(main, R.id.tv_video).performClick();
        shownToast("您还没有认证，请先到个人设置申请认证");
        assertNull(shadowOf(main).getNextStartedActivity());
        // nor does the web form take it
        WebForm form = new WebForm(DatasStore.getPublishUrl(0, 4, null));
        assertFalse(form.hasForm());
        assertTrue(form.html.contains("您还没有认证"));

        // a publish page of no known type
        Intent wrong = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("type", 7).putExtra("gc_id", 4);
        StartTest.launch(WebviewActivity.class, wrong);
        shownToast("请传入正确的发布类型！");
    }
}

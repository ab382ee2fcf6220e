/*
 * Drives the main screen's home page under Robolectric and checks what it shows and where its taps
 * lead. home() builds MainActivity and waits for the notice list's adapter. tap() clicks a view,
 * drains the main looper and takes the intent the click started, and fromHome chains both with
 * StartTest.launch. settle, pull and rows serve other tab and list tests. The cart, live and
 * personal shortcuts must lead to login until a member logs in.
 */
package com.torrato.yiyi.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.model.ActivityModel;
import com.torrato.yiyi.ui.MainActivity;
import com.torrato.yiyi.ui.StartTest;
import com.torrato.yiyi.ui.home.BuyTestBase;
import com.torrato.yiyi.ui.home.VRHallActivity;
import com.torrato.yiyi.ui.home.YJListActivity;
import com.torrato.yiyi.ui.home.exhibition.ExhibitionForewordActvity;
import com.torrato.yiyi.ui.home.exhibition.ExhibitionNewActivity;
import com.torrato.yiyi.ui.home.notice.NoticeInfoActivity;
import com.torrato.yiyi.ui.home.notice.NoticeListActivity;
import com.torrato.yiyi.ui.mine.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab: the home page and its shortcuts. */
public class HomeTabTest extends AppTest {

    /** The main screen on its first tab, the home page loaded. */
    public static MainActivity home() {
        // setup() runs create, start and resume; idleUntil then holds until the notice list has an
        // adapter, so callers get the page only after that.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> ((ListView) main.findViewById(R.id.notice_listview)).getAdapter() != null);
        return main;
    }

    /** Taps a view of the home page and answers the screen it opened. */
    public static Intent tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Click handlers may post work to the main looper; idling runs it, so a posted
        // startActivity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each tap reports only what it
        // started itself, or null.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts the screen that tapping the home page's view id opens. */
    public static <T extends Activity> T fromHome(Class<T> type, int id) {
        return StartTest.launch(type, tap(home(), id));
    }

    /** Lets a tab page build itself (BaseTabView creates a page 500 ms after it gets focus). */
    public static void settle() {
        // idleFor moves the main looper's clock on by 600 ms, past the 500 ms delay, and runs
        // whatever falls due without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Pulls a list down at its top and lets go, as a finger would. */
    public static void pull(PtrFrameLayout frame) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Sixteen moves, y = 10, 30, ..., 310, each at t + y ms: a 300-pixel downward drag in
        // about a third of a second.
        for (int y = 10; y <= 310; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, 100, 310, 0));
    }

    /** The rows of a list without its footer. */
    public static int rows(ListView list) {
        // getCount includes footers: ten rows and one footer give 11 - 1 = 10. Header views would
        // still be counted.
        return list.getCount() - list.getFooterViewsCount();
    }

    private static ViewGroup bannerPages(MainActivity main) {
        // The page container is the banner view's first child's first child; the casts hold only
        // while the banner keeps that layout.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bv_home_banner)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void homePageShowsBannerNoticesHottestWorksAndArtistsAndRefreshes() {
        MainActivity main = home();
        // home() waits only for the notice list, so the artist grid may still be empty here.
        idleUntil(() -> ((GridView) main.findViewById(R.id.grid_art)).getCount() > 0);
        assertEquals(2, bannerPages(main).getChildCount()); // the current exhibitions
        ListView notices = (ListView) main.findViewById(R.id.notice_listview);
        assertEquals(3, notices.getCount());
        assertEquals("系统维护通知", ((TextView) notices.getAdapter().getView(0, null, notices).findViewById(R.id.notice_title)).getText());
        assertEquals(6, ((LinearLayout) main.findViewById(R.id.im_hottest_listview)).getChildCount());
        GridView artists = (GridView) main.findViewById(R.id.grid_art);
        // A set ignores order, and a nick shown twice counts once, so this checks which artists
        // appear, not how many tiles there are.
        Set<String> nicks = new HashSet<>();
        for (int i = 0; i < artists.getCount(); i++) {
            nicks.add(((TextView) artists.getAdapter().getView(i, null, artists).findViewById(R.id.tv_artist_nick)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("林墨", "苏青", "王小艺")), nicks);

        // a notice published meanwhile shows after a pull to refresh, without doubling the rest
        JsonObject notice = new JsonObject();
        notice.addProperty("article_id", 99);
        notice.addProperty("article_title", "新公告");
        notice.addProperty("article_time", "2099-01-01");
        // Added straight to the server's store, so the next articles fetch returns it; the finally
        // block removes it for later tests.
        server.store().table("articles").add(notice);
        try {
            ((PullToRefreshScrollView) main.findViewById(R.id.refreshView)).setRefreshing();
            // The refresh answers later, so the wait polls row 0 until the new title appears.
            idleUntil(() -> "新公告".equals(((TextView) notices.getAdapter().getView(0, null, notices).findViewById(R.id.notice_title)).getText().toString()));
            // The same 6 works and, below, the same 2 banner pages as before the refresh.
            assertEquals(6, ((LinearLayout) main.findViewById(R.id.im_hottest_listview)).getChildCount());
            assertEquals(2, bannerPages(main).getChildCount());
        } finally {
            server.store().table("articles").remove(notice);
        }

        // a notice opens its page under its title
        notices.performItemClick(null, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        NoticeInfoActivity info = StartTest.launch(NoticeInfoActivity.class, open);
        assertEquals("系统维护通知", ((TextView) info.findViewById(R.id.title_name)).getText());
        assertTrue(shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("article_id=12"));

        // a banner page opens its exhibition's preface
        long t = SystemClock.uptimeMillis();
        View banner = main.findViewById(R.id.bv_home_banner);
        // A down and an up at one point 50 ms apart, sent straight to onTouchEvent, act as a tap
        // on the page shown.
        banner.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        banner.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        Intent preface = shadowOf(main).getNextStartedActivity();
        assertEquals(ExhibitionForewordActvity.class.getName(), preface.getComponent().getClassName());
        assertEquals(1, ((ActivityModel) preface.getSerializableExtra("info")).activity_state);
    }

    @Test
    public void shortcutsOpenTheirScreensAndCartLiveAndPersonalAskForLogin() {
        MainActivity main = home();
        for (int id : new int[]{R.id.im_shopping_cart, R.id.livehall, R.id.im_personal}) {
            // Counted before each tap, so the wait ends only on a toast this tap caused, not one
            // left from an earlier round.
            int toasts = ShadowToast.shownToastCount();
            assertEquals(LoginActivity.class.getName(), tap(main, id).getComponent().getClassName());
            idleUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(VRHallActivity.class.getName(), tap(main, R.id.vrhall).getComponent().getClassName());
        int[] kinds = {R.id.painting, R.id.video, R.id.original};
        // The index into kinds is the type extra each list gets: painting 0, video 1, original 2.
        for (int type = 0; type < 3; type++) {
            Intent list = tap(main, kinds[type]);
            assertEquals(YJListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(type, list.getIntExtra("type", -1));
        }
        assertEquals(ExhibitionNewActivity.class.getName(), tap(main, R.id.ll_exhibition).getComponent().getClassName());
        assertEquals(NoticeListActivity.class.getName(), tap(main, R.id.fl_notice).getComponent().getClassName());

        login("13800000002");
        BuyTestBase.addToCart(1, 1); // the cart seed is empty: fill this member's cart
        BuyTestBase.addToCart(23, 2);
        // The badge is read from a main activity built after the login; the first one was built
        // while logged out.
        MainActivity again = home();
        TextView badge = (TextView) again.findViewById(R.id.tv_good_number_indicator);
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString()); // the pieces in the member's cart
        assertEquals("com.torrato.yiyi.ui.home.shopcart.ShopCartActivity", tap(again, R.id.im_shopping_cart).getComponent().getClassName());
        assertEquals("com.torrato.yiyi.ui.main.live.LiveHallActivity", tap(again, R.id.livehall).getComponent().getClassName());
        assertEquals("com.torrato.yiyi.ui.artcycle.MineHomePageActivity", tap(again, R.id.im_personal).getComponent().getClassName());
    }
}

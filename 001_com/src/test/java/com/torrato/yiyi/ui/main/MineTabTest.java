/*
 * Checks the Mine tab of the main screen, both logged out and logged in: the summary, each row's
 * destination, the push switch, and the update check run when the tab opens. mineTab builds
 * MainActivity, clicks the tab and drains the main looper. open taps a row and launches the screen
 * it started through StartTest.launch. Figures are compared with the server store's rows for the
 * same member. Tests that depend on the push preference or the store's version set that state
 * first or restore it in finally.
 */
package com.torrato.yiyi.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.common.widgets.SlideButton;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.MainActivity;
import com.torrato.yiyi.ui.StartTest;
import com.torrato.yiyi.ui.artcycle.MineHomePageActivity;
import com.torrato.yiyi.ui.home.shopcart.ShopCartActivity;
import com.torrato.yiyi.ui.mine.login.AboutUsActivity;
import com.torrato.yiyi.ui.mine.login.FeedBackMessageActivity;
import com.torrato.yiyi.ui.mine.login.LoginActivity;
import com.torrato.yiyi.ui.mine.login.MeDownVoiceActivity;
import com.torrato.yiyi.ui.mine.login.MeLoveActivity;
import com.torrato.yiyi.ui.mine.login.MoneyOutoActivity;
import com.torrato.yiyi.ui.mine.login.PayPasswordResetActivity;
import com.torrato.yiyi.ui.mine.login.PayPasswordSettingActivity;
import com.torrato.yiyi.ui.mine.login.ShoppingVouchersActivity;
import com.torrato.yiyi.ui.mine.login.UpdatePasswordActivity;
import com.torrato.yiyi.ui.mine.login.UserAddressActivity;
import com.torrato.yiyi.ui.mine.order.OrderHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab of the main screen: the member's summary, its rows, the push switch and the update check. */
public class MineTabTest extends AppTest {

    /** The main screen with the Mine tab picked. */
    private static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        // idle runs only what the tab click queued; data that arrives later is awaited with
        // idleUntil in the tests.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(Activity a, int id) {
        // toString is needed because getText answers a CharSequence, which may be a Spanned that
        // never equals a String.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a row and starts the screen it asks for, as Android would. */
    private static Activity open(Activity main, int row, Class<? extends Activity> expected) {
        main.findViewById(row).performClick();
        // Returns the launched screen so a caller can check that it did not finish at once.
        return StartTest.launch(expected, started(main, expected));
    }

    @Test
    public void summaryLoggedOutOffersTheLogin() {
        MainActivity main = mineTab();
        // isShown is true only if the view and every ancestor are visible and the view is attached
        // to a window.
        assertFalse(main.findViewById(R.id.mt).isShown());
        assertTrue(main.findViewById(R.id.mo).isShown());
        assertEquals("购物车", text(main, R.id.userItemShopNum));
        assertEquals("0", text(main, R.id.buybookNum));
        open(main, R.id.mo_login, LoginActivity.class);
        // rows that need a member ask for a login
        main.findViewById(R.id.userItemCollectLay).performClick();
        // The toast may come later than the click, so the wait polls for its text.
        idleUntil(() -> "请先登录您的帐号！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void summaryLoggedInShowsTheMembersFiguresAndEveryRowOpensItsScreen() {
        login("13800000001");
        // The member row as stored; the summary's figures are checked against it below.
        JsonObject m = server.store().find("members", "member_id", 1);
        MainActivity main = mineTab();
        // The nick appears once the member data loads, so the figures are read only after it.
        idleUntil(() -> "林墨".equals(text(main, R.id.mt_name)));
        assertTrue(main.findViewById(R.id.mt).isShown());
        assertFalse(main.findViewById(R.id.mo).isShown());
        // The amount is Java's double text after the sign, so a stored 100 reads "￥100.0".
        assertEquals("￥" + m.get("available_predeposit").getAsDouble(), text(main, R.id.mt_money));
        assertEquals(m.get("member_rec_yimi").getAsString(), text(main, R.id.mt_yimi_balance));
        // Each count line is a label, a space and the number of store rows for member 1 in one
        // table, e.g. three favorites give "我喜欢的 3".
        assertEquals("我喜欢的 " + server.store().where("favorites", "member_id", 1).size(), text(main, R.id.userItemCollectNum));
        assertEquals("我的订单 " + server.store().where("orders", "buyer_id", 1).size(), text(main, R.id.buybookNum));
        assertEquals("我的购物车 " + server.store().where("cart", "buyer_id", 1).size(), text(main, R.id.userItemShopNum));
        assertEquals("我的购物卷 " + server.store().where("vouchers", "voucher_owner_id", 1).size(), text(main, R.id.minesNum));
        assertEquals("已购买视频 0", text(main, R.id.hashvNum));

        // Insertion order is kept, so rows are tapped in the order listed.
        Map<Integer, Class<? extends Activity>> rows = new LinkedHashMap<>();
        rows.put(R.id.mt, MoneyOutoActivity.class);
        rows.put(R.id.mt_userImg, MineHomePageActivity.class);
        rows.put(R.id.userItemShopLay, ShopCartActivity.class);
        rows.put(R.id.userItemCollectLay, MeLoveActivity.class);
        rows.put(R.id.buybookNumLay, OrderHomeActivity.class);
        rows.put(R.id.hashvNumLay, MeDownVoiceActivity.class);
        rows.put(R.id.minesNumLay, ShoppingVouchersActivity.class);
        rows.put(R.id.addressManLay, UserAddressActivity.class);
        rows.put(R.id.updateLoginPassLay, UpdatePasswordActivity.class);
        rows.put(R.id.updatePayPassLay, PayPasswordResetActivity.class);
        rows.put(R.id.backFeedLay, FeedBackMessageActivity.class);
        rows.put(R.id.aboutAppLay, AboutUsActivity.class);
        // The same main activity serves every row; the assertion message names the screen class if
        // a screen finished straight after launch.
        for (Map.Entry<Integer, Class<? extends Activity>> row : rows.entrySet()) {
            Activity screen = open(main, row.getKey(), row.getValue());
            assertFalse(row.getValue().getSimpleName(), screen.isFinishing());
        }
        // a member without a pay password is asked to set one
        login("13800000003");
        MainActivity other = mineTab();
        idleUntil(() -> "王小艺".equals(text(other, R.id.mt_name)));
        // For this member the pay password row leads to the setting screen rather than the reset
        // one.
        open(other, R.id.updatePayPassLay, PayPasswordSettingActivity.class);
    }

    /** Slides the switch: a release left of its middle turns it off, right of it on. */
    private static void slide(SlideButton button, boolean on) {
        // Draws the switch once onto a throwaway bitmap of its own size before the touches; the
        // view must be laid out, as createBitmap rejects a zero width or height.
        button.draw(new Canvas(Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888)));
        // One pixel in from the chosen edge: a width of 120 gives 119 for on and 1 for off, either
        // side of the middle at 60.
        float x = on ? button.getWidth() - 1 : 1;
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        // A down and an up at the same x, 50 ms apart, form a short tap.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void switchPushOffAndOnKeptAcrossARestart() {
        // Set first so the switch starts on, whatever an earlier test stored.
        DatasStore.setPushState(true);
        SlideButton push = (SlideButton) mineTab().findViewById(R.id.slideButton);
        assertTrue(push.getIscheck());
        slide(push, false);
        assertFalse(DatasStore.getPushState());

        // A new main activity reads the stored state again, as it would after a restart.
        SlideButton again = (SlideButton) mineTab().findViewById(R.id.slideButton);
        assertFalse(again.getIscheck());
        slide(again, true);
        assertTrue(DatasStore.getPushState());
        assertTrue(((SlideButton) mineTab().findViewById(R.id.slideButton)).getIscheck());
    }

    @Test
    public void openingTheTabDownloadsANewerVersionForTheInstaller() {
        // External storage is reported as mounted for this download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login("13800000001");
        MainActivity main = mineTab(); // the stand-in offers version 2, the app is version 1
        // peekNextStartedActivity leaves the intent queued for getNextStartedActivity below; the
        // wait holds only once the installer intent is the next one.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(main).peekNextStartedActivity().getAction()));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // 200 * 1024 = 204800 bytes, the whole file.
        assertEquals(200 * 1024, new File(install.getData().getPath()).length());
        // The download panel is the parent of num_text; its tag holds the file's URL.
        View panel = (View) main.findViewById(R.id.num_text).getParent();
        assertTrue(((String) panel.getTag()).endsWith("/wap/app/yiyi-2.apk"));
        assertEquals(View.GONE, panel.getVisibility()); // hidden again once downloaded
    }

    @Test
    public void openingTheTabOnTheNewestVersionSaysSo() {
        JsonObject system = server.store().table("system").get(0);
        // With version 1 in the store there is nothing newer to offer; finally puts back 2 for
        // other tests.
        system.addProperty("version_id", 1);
        try {
            MainActivity main = mineTab();
            toast("已经是最新版本！");
            assertEquals(View.GONE, ((View) main.findViewById(R.id.num_text).getParent()).getVisibility());
        } finally {
            system.addProperty("version_id", 2);
        }
    }
}

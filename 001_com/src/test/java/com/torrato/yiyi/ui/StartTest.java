/*
 * launch starts an activity from the intent another screen produced, after checking that the
 * intent names that class. It then prints every visible non-empty text in the window, and the
 * other tests reuse it. The three tests here follow the launcher through the splash, guide and
 * main screens, recreate the main screen, and check the login gate of the buy screen.
 */
package com.torrato.yiyi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.ui.guide.activity.SplashActivity;
import com.torrato.yiyi.ui.guide.activity.YYGuideActivity;
import com.torrato.yiyi.ui.main.BuyActivity;
import com.torrato.yiyi.ui.mine.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as Android runs it: the manifest's launcher, then each screen it opens. Also the
 * README's start command, which prints what each screen shows.
 */
public class StartTest extends AppTest {

    /** Starts the activity an intent names, as Android would, and prints its texts. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // This fails early if the previous screen started a different activity from the one the
        // caller expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the layout exists before its texts are
        // read.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("[" + type.getSimpleName() + "]" + texts);
        return activity;
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not visible skips its whole subtree, so texts inside hidden containers
        // never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts are collected as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void launcherLeadsThroughTheGuideToTheMainScreen() {
        Intent launcher = application().getPackageManager().getLaunchIntentForPackage("com.torrato.yiyi");
        SplashActivity splash = launch(SplashActivity.class, launcher);
        // The splash starts nothing at once; the next screen is started only after the looper has
        // advanced by a second.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(splash.isFinishing());

        YYGuideActivity guide = launch(YYGuideActivity.class, shadowOf(splash).getNextStartedActivity());
        guide.findViewById(R.id.guide_enter).performClick();
        assertTrue(guide.isFinishing());

        MainActivity main = launch(MainActivity.class, shadowOf(guide).getNextStartedActivity());
        RadioGroup tabBar = (RadioGroup) main.findViewById(R.id.main_tab_bar);
        assertEquals(5, tabBar.getChildCount());
        assertEquals(R.id.tab_home, tabBar.getCheckedRadioButtonId());

        // the art circle hides the tab bar while the keyboard is up, and shows it again
        EventBus.getDefault().postSticky(false, "showhometabtag");
        // The sticky post takes effect without idling the looper, so the visibility can be checked
        // right away.
        assertEquals(View.GONE, tabBar.getVisibility());
        EventBus.getDefault().postSticky(true, "showhometabtag");
        assertEquals(View.VISIBLE, tabBar.getVisibility());
    }

    /** Android recreates the main screen (a rotation): the tab it restores is not shown twice. */
    @Test
    public void aRecreatedMainScreenShowsItsTabOnce() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation, main_content must hold exactly one child; two would mean the restored
        // tab was added again alongside a new one.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.main_content)).getChildCount());
    }

    @Test
    public void loginGateOpensTheLoginScreen() {
        BuyActivity screen = Robolectric.buildActivity(BuyActivity.class).setup().get();
        // With no one logged in the gate reports false, and the screen has already started
        // LoginActivity.
        assertFalse(screen.isLoginPager());
        launch(LoginActivity.class, shadowOf(screen).getNextStartedActivity());
        // The toast appears only after the looper runs, so the test waits for it.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请先登录您的帐号！", ShadowToast.getTextOfLatestToast());
    }

    private static android.app.Application application() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}

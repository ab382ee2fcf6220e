/*
 * Shows one fragment per bottom tab. Each fragment is created the first time its tab is picked and
 * is afterwards only hidden or shown, so it keeps its state. A checked radio id is mapped to a tab
 * index, and a member-only tab is refused with the previous check restored. A new intent drops all
 * tabs so they are rebuilt, an EventBus event toggles the bar, and activity results are passed on
 * to every created tab.
 */
package com.torrato.yiyi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.torrato.yiyi.R;
import com.torrato.yiyi.system.MyApplication;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.main.ArtCycleFrament;
import com.torrato.yiyi.ui.main.HomeFragment;
import com.torrato.yiyi.ui.main.HomePageFragment;
import com.torrato.yiyi.ui.main.MineFragment;
import com.torrato.yiyi.ui.main.PublishFragment;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The main screen: a bottom tab bar over the tab fragments.
 */
public class MainActivity extends BaseActivity {

    /**
     * Index i in TAB_IDS, MEMBER_ONLY, tabs and newTab's cases all mean the same tab, so the
     * arrays must keep the same length and order.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_artcycle, R.id.tab_publish, R.id.tab_homepage, R.id.tab_mine};
    /**
     * Tabs whose fragment reads the logged-in member unchecked: shown only to a member.
     */
    private static final boolean[] MEMBER_ONLY = {false, false, false, true, false};

    private RadioGroup tabBar;
    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    /**
     * Index of the tab last shown; 0 until a tab is picked.
     */
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        tabBar = (RadioGroup) findViewById(R.id.main_tab_bar);
        tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        // Checking the previous button runs this listener again for that tab, so
                        // the bar and the shown fragment stay in step.
                        if (MEMBER_ONLY[i] && !isLoginPager()) {
                            group.check(TAB_IDS[current]); // stays on the tab shown
                        } else {
                            showTab(i);
                        }
                    }
                }
            }
        });
        // Read in a posted runnable because the bar has no height until it is laid out; until then
        // TabHigh stays 0.
        tabBar.post(new Runnable() {
            @Override
            public void run() {
                MyApplication.TabHigh = tabBar.getHeight();
            }
        });
        // After a recreate, the fragment manager has already restored the tabs added under the
        // tags "tab0" to "tab4"; picking them up by tag stops showTab from adding second copies.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        // Sticky registration also delivers a sticky event already posted for the subscriber tag.
        EventBus.getDefault().registerSticky(this);
        // Selects the home tab; when this changes the checked button, the listener above creates
        // and shows it.
        tabBar.check(TAB_IDS[0]);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The fragment of each tab; a tab whose fragment is not there yet stays empty.
     */
    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new ArtCycleFrament();
            case 2:
                return new PublishFragment();
            case 3:
                return new HomePageFragment();
            case 4:
                return new MineFragment();
            default:
                return null;
        }
    }

    private void showTab(int index) {
        current = index;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A tab is added to the container only once; after that, only its visibility changes.
        if (tabs[index] == null) {
            tabs[index] = newTab(index);
            // If newTab gives no fragment, nothing is added and every created tab is hidden.
            if (tabs[index] != null) {
                ft.add(R.id.main_content, tabs[index], "tab" + index);
            }
        }
        for (Fragment tab : tabs) {
            if (tab != null) {
                if (tab == tabs[index]) {
                    ft.show(tab);
                } else {
                    ft.hide(tab);
                }
            }
        }
        ft.commit();
    }

    /**
     * Back on the main screen after a log-out: the first tab again, and the other tabs are built
     * anew when next shown, for whoever is logged in then.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != null) {
                // remove drops the fragment from the manager, and nulling the slot makes showTab
                // build a fresh one later.
                ft.remove(tabs[i]);
                tabs[i] = null;
            }
        }
        ft.commit();
        // Checking an already checked button does not fire the listener, so in that case the first
        // tab is shown directly.
        if (tabBar.getCheckedRadioButtonId() == TAB_IDS[0]) {
            showTab(0);
        } else {
            tabBar.check(TAB_IDS[0]);
        }
    }

    /**
     * The art circle hides the tab bar while the soft keyboard is up.
     */
    @Subscriber(tag = "showhometabtag")
    private void showHomeTab(Boolean show) {
        tabBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showD(String msg) {
        showDialog(msg);
    }

    public void disD() {
        dismissdialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request started by a fragment carries the fragment's index in the upper 16 bits, so a
        // non-zero upper half marks a result routed by the support library.
        if ((requestCode & 0xffff0000) != 0) {
            return; // started by a fragment itself: delivered to it already
        }
        // Other results go to every created tab, hidden ones included, so each tab has to check
        // the request code itself.
        for (Fragment tab : tabs) {
            if (tab != null) {
                tab.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}

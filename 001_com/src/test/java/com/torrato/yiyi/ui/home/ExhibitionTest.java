/*
 * Follows exhibitions and VR halls from the Home tab under Robolectric, using the Home tab test's
 * helpers to open screens and wait for loads. The exhibition path goes from past and current tabs
 * of a pager to a preface web page, then to the list of works and the details screen. Web views do
 * not render here, so page fetches the last loaded URL itself and the tests search its text. One
 * test puts an empty exhibition straight into the backend store and removes it afterwards, then
 * checks the older two-tab hall.
 */
package com.torrato.yiyi.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.tab.view.MyPagerAdapter;
import com.torrato.yiyi.common.widgets.pullwall.xlistview.XListView;
import com.torrato.yiyi.model.ActivityModel;
import com.torrato.yiyi.ui.StartTest;
import com.torrato.yiyi.ui.home.exhibition.ExhibitionActivity;
import com.torrato.yiyi.ui.home.exhibition.ExhibitionForewordActvity;
import com.torrato.yiyi.ui.home.exhibition.ExhibitionNewActivity;
import com.torrato.yiyi.ui.home.exhibition.ExhibitionUserListActivity;
import com.torrato.yiyi.ui.home.painting.PaintingAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.torrato.yiyi.ui.main.HomeTabTest.fromHome;
import static com.torrato.yiyi.ui.main.HomeTabTest.rows;
import static com.torrato.yiyi.ui.main.HomeTabTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exhibitions and VR halls from the Home tab. */
public class ExhibitionTest extends AppTest {

    /** The list of a pager's tab page, once it has loaded. */
    static ListView tabList(ViewPager pager, int page, int id) {
        // Switching page and settling lets that page create and load its list before it is looked
        // up.
        pager.setCurrentItem(page);
        settle();
        // The list is found through the view the pager adapter holds for that page.
        return (ListView) ((MyPagerAdapter) pager.getAdapter()).getView(page).getRootView().findViewById(id);
    }

    static String page(String url) throws Exception {
        // The stream is closed by try-with-resources, and the whole body is decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void browsePastAndCurrentExhibitionsReadAPrefaceAndOpenAWork() throws Exception {
        ExhibitionNewActivity hall = fromHome(ExhibitionNewActivity.class, R.id.ll_exhibition);
        ViewPager pager = (ViewPager) hall.findViewById(R.id.vp_exhibition);
        ListView past = tabList(pager, 0, R.id.lv_exhibition);
        // All three past exhibitions carry state 0; the current ones checked below carry state 1.
        idleUntil(() -> rows(past) == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(0, ((ActivityModel) past.getItemAtPosition(i)).activity_state);
        }
        ListView current = tabList(pager, 1, R.id.lv_exhibition);
        idleUntil(() -> rows(current) == 2);
        ActivityModel chosen = (ActivityModel) current.getItemAtPosition(0);
        assertEquals("艺术生活服饰展", chosen.activity_title);
        assertEquals(1, ((ActivityModel) current.getItemAtPosition(1)).activity_state);

        // Clicking current row 0, 艺术生活服饰展, opens its preface.
        current.performItemClick(null, 0, 0);
        ExhibitionForewordActvity preface = StartTest.launch(ExhibitionForewordActvity.class, shadowOf(hall).getNextStartedActivity());
        // The web view only records the URL it was asked to load, so the page text is fetched
        // separately.
        String url = shadowOf((WebView) preface.findViewById(R.id.pre_webview)).getLastLoadedUrl();
        assertTrue(page(url).contains("把山水穿在身上"));
        // The entrance both finishes the preface and starts the works list.
        preface.findViewById(R.id.act_exhibition_preview_entrance).performClick();
        assertTrue(preface.isFinishing());

        ExhibitionUserListActivity works = StartTest.launch(ExhibitionUserListActivity.class, shadowOf(preface).getNextStartedActivity());
        ListAdapter list = ((XListView) works.findViewById(R.id.xlistview)).getAdapter();
        // The works load asynchronously; the test waits for two items before casting the adapter.
        idleUntil(() -> list.getCount() == 2);
        PaintingAdapter adapter = (PaintingAdapter) list;
        assertEquals("荷风真丝丝巾", adapter.getItem(1).goods_name);
        // The row view is built with a throwaway parent, and clicking the view itself starts the
        // details screen.
        adapter.getView(1, null, new FrameLayout(works)).performClick();
        Intent details = shadowOf(works).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    @Test
    public void openTheVrHallAndAVrExhibition() throws Exception {
        VRHallActivity hall = fromHome(VRHallActivity.class, R.id.vrhall);
        GridView grid = (GridView) hall.findViewById(R.id.gridview);
        // The grid has no adapter until the halls have loaded.
        idleUntil(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getCount()); // the open halls only
        // Position 1 is the 油画色彩VR展厅 hall, whose title and page are checked next.
        grid.performItemClick(null, 1, 1);
        VRDetailsActivity vr = StartTest.launch(VRDetailsActivity.class, shadowOf(hall).getNextStartedActivity());
        assertEquals("油画色彩VR展厅", ((TextView) vr.findViewById(R.id.title_name)).getText());
        assertTrue(page(shadowOf((WebView) vr.findViewById(R.id.webview)).getLastLoadedUrl()).contains("光与色的立体空间"));

        // started without an exhibition it only says so
        int toasts = ShadowToast.shownToastCount();
        // An intent with no extras carries no exhibition.
        StartTest.launch(VRDetailsActivity.class, new Intent(hall, VRDetailsActivity.class));
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExhibitionWithoutWorksSaysAllLoadedAndTheOldHallSwitchesTabs() {
        // Exhibition 98 with an empty goods array; the finally block removes it so other tests
        // never see it.
        JsonObject empty = new JsonObject();
        empty.addProperty("activity_id", 98);
        empty.add("activity_goods", new JsonArray());
        server.store().table("activities").add(empty);
        try {
            ActivityModel model = new ActivityModel();
            model.activity_id = 98;
            // A plain activity serves as the screen the static start helper starts from.
            Activity preface = Robolectric.buildActivity(Activity.class).setup().get();
            ExhibitionUserListActivity.startActivity(preface, model);
            StartTest.launch(ExhibitionUserListActivity.class, shadowOf(preface).getNextStartedActivity());
            // With no goods the works list reports everything loaded.
            idleUntil(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.store().table("activities").remove(empty);
        }

        // the older two-tab exhibition hall nothing opens any more: its tabs switch their lists
        ExhibitionActivity old = StartTest.launch(
                ExhibitionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExhibitionActivity.class));
        // Tapping the current tab shows its layout and hides the past one.
        old.findViewById(R.id.exhbition_now).performClick();
        assertEquals(View.VISIBLE, old.findViewById(R.id.exhbition_now_layout).getVisibility());
        assertEquals(View.GONE, old.findViewById(R.id.exhbition_past_layout).getVisibility());
    }
}

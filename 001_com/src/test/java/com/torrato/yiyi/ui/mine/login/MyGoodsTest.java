/*
 * Checks the favourites screen, with its item taps and edit-mode deletions, and the
 * purchased-video list after a video order is placed through PayModel. The helpers read the view
 * tree rather than adapters: views collects matching ids depth first, texts keeps only shown
 * TextViews, and row climbs from a title to the view that holds the click listener. startTabs
 * advances the main looper clock so delayed page loads run before idleUntil polls for rows, and
 * the store's favorites table confirms which deletions reached the server.
 */
package com.torrato.yiyi.ui.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.PayModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.StartTest;
import com.torrato.yiyi.ui.home.DetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member's favourites (MeLoveActivity) and purchased videos (MeDownVoiceActivity), opened from the Mine tab. */
public class MyGoodsTest extends AppTest {

    /** The views with that id under root, in layout order. */
    public static List<View> views(View root, int id) {
        // Pre-order walk: a view is added before its children, so the list follows layout order; a
        // view that is not a ViewGroup ends the recursion.
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** The texts of the visible views with that id. */
    public static List<String> texts(Activity a, int id) {
        List<String> out = new ArrayList<>();
        // The search starts at the window's decor view so matches in every page are found; isShown
        // drops views that are hidden themselves or under a hidden parent.
        for (View v : views(a.getWindow().getDecorView(), id)) {
            if (v.isShown()) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The row a view is in: its nearest ancestor that takes clicks. */
    public static View row(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // The loop needs some ancestor to have a click listener; what comes back is that ancestor,
        // not the text view passed in.
        return v;
    }

    /** Lets a tab page's delayed start (500 ms after it is shown) run. */
    public static void startTabs() {
        // Advances the main looper clock by 600 ms and runs everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static <T extends Activity> T open(Class<T> type) {
        return StartTest.launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    @Test
    public void viewAndDeleteFavouritesInEditMode() {
        login("13800000001");
        MeLoveActivity love = open(MeLoveActivity.class);
        startTabs();
        idleUntil(() -> texts(love, R.id.m_title).size() == 3);
        assertEquals(List.of("山水印花T恤", "走进敦煌", "西湖荷风"), texts(love, R.id.m_title));

        // a tap opens the work
        row(views(love.getWindow().getDecorView(), R.id.m_title).get(1)).performClick();
        Intent details = shadowOf(love).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // The second title's row opens the details screen with goods id 13 in the info extra.
        assertEquals(13, ((GoodsModel) details.getSerializableExtra("info")).goods_id);

        // edit mode: nothing chosen deletes nothing
        love.findViewById(R.id.tv_Right_edit).performClick();
        assertEquals("取消", ((TextView) love.findViewById(R.id.tv_Right_edit)).getText().toString());
        assertTrue(love.findViewById(R.id.delLay).isShown());
        love.findViewById(R.id.delSave).performClick();
        // The condition is already true, so only what idleUntil runs before its first check
        // happens; all three favourites must still be stored.
        idleUntil(() -> true);
        assertEquals(3, server.store().where("favorites", "member_id", 1).size());

        // a choice left when edit mode is closed is not deleted on opening it again
        views(love.getWindow().getDecorView(), R.id.defaultAddress).get(0).performClick();
        love.findViewById(R.id.tv_Right_edit).performClick();
        love.findViewById(R.id.tv_Right_edit).performClick();
        idleUntil(() -> true);
        assertEquals(3, server.store().where("favorites", "member_id", 1).size());

        // delete one, then all
        views(love.getWindow().getDecorView(), R.id.defaultAddress).get(1).performClick();
        // With only the second row chosen, saving removes that favourite and leaves the first and
        // third titles.
        love.findViewById(R.id.delSave).performClick();
        idleUntil(() -> texts(love, R.id.m_title).size() == 2);
        assertEquals(List.of("山水印花T恤", "西湖荷风"), texts(love, R.id.m_title));
        // meChoose selects every row, so the next save empties the member's favourites in the
        // store and then on the screen.
        love.findViewById(R.id.meChoose).performClick();
        love.findViewById(R.id.delSave).performClick();
        idleUntil(() -> server.store().where("favorites", "member_id", 1).isEmpty());
        idleUntil(() -> texts(love, R.id.m_title).isEmpty());
    }

    @Test
    public void watchAPurchasedVideosDetails() {
        login("13800000001");
        // buy the video 走进敦煌 with the balance, as the video's buy screen does
        PayModel buy = new PayModel();
        buy.cart_id = "13|1";
        buy.is_video = 1;
        buy.pd_pay = 1;
        buy.pd_amount = 20;
        buy.member_paypwd = "654321";
        // The order is placed before the videos screen opens so that its list loads with the
        // purchase.
        accepted(cb -> buy.submitOrder(DatasStore.getCurMember().key, buy, cb));

        MeDownVoiceActivity videos = open(MeDownVoiceActivity.class);
        ListView list = (ListView) videos.findViewById(R.id.listView);
        // Waits for at least one data row beyond the headers and footers.
        idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // populateItems makes the list create its child views so that texts can find them.
        shadowOf(list).populateItems();
        assertEquals(List.of("走进敦煌"), texts(videos, R.id.m_title));
        assertEquals(List.of("作者：苏青"), texts(videos, R.id.m_author));
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        DetailsActivity details = StartTest.launch(DetailsActivity.class, shadowOf(videos).getNextStartedActivity());
        assertEquals("视频详情", ((TextView) details.findViewById(R.id.title_name)).getText().toString());
    }
}

/*
 * Opens a member's works screens for paintings, videos and clothes with an int member_id extra. It
 * reads the titles on each pager page through MyGoodsTest's view helpers. Paintings are split into
 * an on-sale page and a sold page. One test edits a goods row in the server store before the
 * screen loads, so that the row counts as sold.
 */
package com.torrato.yiyi.ui.mine.collect;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.ui.StartTest;
import com.torrato.yiyi.ui.home.DetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.torrato.yiyi.ui.mine.login.MyGoodsTest.row;
import static com.torrato.yiyi.ui.mine.login.MyGoodsTest.startTabs;
import static com.torrato.yiyi.ui.mine.login.MyGoodsTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's works, as the member's home page opens them with its "member_id". */
public class MemberWorksTest extends AppTest {

    /**
     * Builds an intent on the application context carrying memberId as member_id, and launches the
     * screen of that type with it.
     */
    private static <T extends Activity> T open(Class<T> type, int memberId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("member_id", memberId);
        return StartTest.launch(type, intent);
    }

    /** The work names listed on page i of the screen's pager, once some arrived. */
    private static List<String> page(Activity a, int i) {
        // getChildAt(i) relies on the pager having already created page i.
        View root = ((ViewPager) a.findViewById(R.id.vp_originality)).getChildAt(i);
        // At least one title must appear; a page that stays empty fails with idleUntil's timeout.
        idleUntil(() -> !views(root, R.id.m_title).isEmpty());
        List<String> out = new ArrayList<>();
        for (View v : views(root, R.id.m_title)) out.add(((TextView) v).getText().toString());
        return out;
    }

    @Test
    public void browseAMembersPaintingsOnSaleAndSold() {
        // 秋山晚照 has been bought
        JsonObject sold = server.store().find("goods", "goods_id", 2);
        // Storage 0 and one sale move goods 2 from the on-sale page to the sold page.
        sold.addProperty("goods_storage", 0);
        sold.addProperty("goods_salenum", 1);
        MineCollectHhActivity hh = open(MineCollectHhActivity.class, 3);
        startTabs();
        // Member 3 has five works on sale, listed in this order.
        assertEquals(List.of("千字文", "竹石图", "江南烟雨", "兰亭序临本", "富春山居新图"), page(hh, 0));
        ((ViewPager) hh.findViewById(R.id.vp_originality)).setCurrentItem(1);
        startTabs();
        assertEquals(List.of("秋山晚照"), page(hh, 1));

        // Index 5 is the sixth title across the whole pager: the five on sale, then the sold 秋山晚照,
        // goods 2.
        row(views(hh.findViewById(R.id.vp_originality), R.id.m_title).get(5)).performClick();
        Intent details = shadowOf(hh).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the goods as the serializable extra info.
        assertEquals(2, ((GoodsModel) details.getSerializableExtra("info")).goods_id);
    }

    @Test
    public void aMemberWithNothingSoldSaysSo() {
        MineCollectHhActivity hh = open(MineCollectHhActivity.class, 2);
        ((ViewPager) hh.findViewById(R.id.vp_originality)).setCurrentItem(1);
        startTabs();
        View sold = ((ViewPager) hh.findViewById(R.id.vp_originality)).getChildAt(1);
        TextView message = (TextView) sold.findViewById(R.id.loadTv);
        // Member 2 has sold nothing, so the sold page shows the no-goods text in loadTv and keeps
        // loadingview visible.
        idleUntil(() -> "没有搜索到商品".equals(message.getText().toString()));
        assertEquals(View.VISIBLE, sold.findViewById(R.id.loadingview).getVisibility());
    }

    @Test
    public void browseAMembersVideosAndClothes() {
        MineCollectYxActivity yx = open(MineCollectYxActivity.class, 2);
        startTabs();
        // Member 2 has exactly one video.
        assertEquals(List.of("走进敦煌"), page(yx, 0));

        MineCollectYcActivity yc = open(MineCollectYcActivity.class, 2);
        startTabs();
        // The expected list holds the same title twice, so the check also requires both listings
        // to appear.
        assertEquals(List.of("荷风真丝丝巾", "山水印花T恤", "山水印花T恤"), page(yc, 0));
    }

    @Test
    public void noMemberClosesTheScreen() {
        // Without a member_id extra, the screen finishes itself during setup.
        Activity hh = Robolectric.buildActivity(MineCollectHhActivity.class).setup().get();
        assertTrue(hh.isFinishing());
    }
}

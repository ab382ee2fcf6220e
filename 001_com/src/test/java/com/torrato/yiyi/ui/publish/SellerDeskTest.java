/*
 * Robolectric tests that drive the seller screens opened from the Publish tab (listings by state,
 * shelf actions, the edit page, order shipping and refunds) against a local server that is rebuilt
 * before every test. The static helpers build on one another: tab shows a ViewPager page and
 * returns its root, rows waits on that page's list, and names, row and act read or click entries
 * through rows. Each test acts on the screen, then checks the result through the server (listings,
 * requestsSent) or by logging in as the buyer.
 */
package com.torrato.yiyi.ui.publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.tab.view.BaseTabView;
import com.torrato.yiyi.base.yangji.tab.view.MyPagerAdapter;
import com.torrato.yiyi.base.yangji.view.viewpager.MyIconPagerAdapter;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.OrderModel;
import com.torrato.yiyi.server.StubServer;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.MainActivity;
import com.torrato.yiyi.ui.StartTest;
import com.torrato.yiyi.ui.publish.ar.OrderManagerActivity;
import com.torrato.yiyi.ui.publish.ar.OrderManagerDetails;
import com.torrato.yiyi.ui.publish.ar.OriginalActivity;
import com.torrato.yiyi.ui.publish.ar.PaintingActivity;
import com.torrato.yiyi.ui.publish.ar.RefundManagerActivity;
import com.torrato.yiyi.ui.publish.ar.RefundManagerDetails;
import com.torrato.yiyi.ui.publish.ar.VideoActivity;
import com.torrato.yiyi.ui.publish.ar.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.torrato.yiyi.ui.publish.PublishFormsTest.listings;
import static com.torrato.yiyi.ui.publish.PublishFormsTest.shownToast;
import static com.torrato.yiyi.ui.publish.PublishTabTest.open;
import static com.torrato.yiyi.ui.publish.PublishTabTest.publishTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seller's listings, orders and refunds, opened from the Publish tab. */
public class SellerDeskTest extends AppTest {

    /** Each job starts from the seed: a fresh stand-in. */
    @Before
    public void freshServer() {
        // The old server is stopped first, then port 0 lets the system pick a free port, so each
        // test starts on unchanged seed data.
        server.stop();
        server = StubServer.start(0);
        // Models build their request URLs from HOSTIP, so it must follow the new port or every
        // call would go to the stopped server.
        BaseModel.HOSTIP = "127.0.0.1:" + server.port();
    }

    /** Shows a tab of a paged screen (its page is built 500 ms after it comes into sight) and answers its root. */
    static ViewGroup tab(Activity screen, int index) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_originality);
        pager.setCurrentItem(index, false);
        // 600 ms is 100 ms past the page's build delay, so getView below returns a page that is
        // already built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Object adapter = pager.getAdapter();
        // Only these two adapter types are handled; any other pager adapter fails with a
        // ClassCastException.
        BaseTabView view = adapter instanceof MyPagerAdapter ? ((MyPagerAdapter) adapter).getView(index)
                : ((MyIconPagerAdapter) adapter).getView(index);
        return view.getRootView();
    }

    /** The rows of a tab's list, once its answer arrived. */
    static ListAdapter rows(ViewGroup tab) {
        ListView list = (ListView) tab.findViewById(R.id.dropDownListView);
        // Stops waiting once the data adapter has rows or the empty view is visible, so an empty
        // tab returns a zero-row adapter instead of waiting for rows that never come.
        idleUntil(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0
                || tab.findViewById(R.id.loadView).getVisibility() == View.VISIBLE);
        // The list wraps its adapter for header and footer views, so the wrapped adapter counts
        // data rows only. Each call reads it afresh, which is why tests call rows again after an
        // action.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static List<String> names(ViewGroup tab) {
        List<String> out = new ArrayList<>();
        ListAdapter rows = rows(tab);
        // The cast to GoodsModel limits names to listing tabs, not order or refund tabs.
        for (int i = 0; i < rows.getCount(); i++) out.add(((GoodsModel) rows.getItem(i)).goods_name);
        return out;
    }

    /** The row view of the listing named. */
    static View row(ViewGroup tab, String name) {
        ListAdapter rows = rows(tab);
        for (int i = 0; i < rows.getCount(); i++) {
            if (name.equals(((GoodsModel) rows.getItem(i)).goods_name)) {
                // A new row view is built with no view to reuse, and clicks on it reach the
                // adapter's handlers.
                return rows.getView(i, null, (ListView) tab.findViewById(R.id.dropDownListView));
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Ticks the listings named and presses a button of the tab; confirms the question. */
    static void act(ViewGroup tab, int button, String... names) {
        // Pressing a shelf button with nothing ticked shows a toast rather than a question, so act
        // is only used with at least one name.
        for (String n : names) row(tab, n).findViewById(R.id.cb_goods).performClick();
        tab.findViewById(button).performClick();
        // Takes the most recent dialog, which must be the one the button just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
    }

    @Test
    public void browseMyListingsByStateWithPaging() {
        login("13800000001");
        for (int i = 0; i < 10; i++) {
            // Ten listings are published through the web form. With the seeded listing this gives
            // 11 in the waiting tab, of which the first load shows 10.
            new WebForm(DatasStore.getPublishUrl(0, 5, null)).set("goods_name", "习作" + i).set("goods_size", "30*30")
                    .set("goods_material", "宣纸").set("goods_jingle", "习作").set("goods_price", "100").set("img0", new byte[]{1}).submit();
        }
        PaintingActivity screen = open(publishTab(), R.id.rl_online_paints, PaintingActivity.class);
        ViewGroup waiting = tab(screen, 0);
        assertEquals(10, names(waiting).size());
        ViewGroup footer = (ViewGroup) ((com.torrato.yiyi.base.wu.view.DropDownListView) waiting.findViewById(R.id.dropDownListView)).getFooterLayout();
        // The footer's first child loads the next page, which here adds the eleventh row, the
        // seeded listing.
        footer.getChildAt(0).performClick();
        idleUntil(() -> rows(waiting).getCount() == 11);
        assertTrue(names(waiting).contains("西湖晨雾"));
        footer.getChildAt(0).performClick();
        // A second press finds nothing more, the footer text changes, and the count stays at 11.
        idleUntil(() -> "没有更多了".equals(((TextView) footer.getChildAt(0)).getText().toString()));
        assertEquals(11, rows(waiting).getCount());

        // Tabs 1 to 3 each hold one seeded listing.
        assertEquals(List.of("墨竹清风"), names(tab(screen, 1)));
        assertEquals(List.of("松风"), names(tab(screen, 2)));
        assertEquals(List.of("寒江独钓"), names(tab(screen, 3)));

        VideoActivity videos = open(publishTab(), R.id.rl_online_videos, VideoActivity.class);
        assertEquals(List.of("山水之间"), names(tab(videos, 0)));
        assertEquals(List.of("水墨山水技法十讲"), names(tab(videos, 1)));
        OriginalActivity originals = open(publishTab(), R.id.rl_online_clothes, OriginalActivity.class);
        assertEquals(List.of("青花旗袍"), names(tab(originals, 1)));
    }

    @Test
    public void takeTickedListingsOffTheShelfPutThemBackAndDeleteThem() {
        login("13800000001");
        PaintingActivity screen = open(publishTab(), R.id.rl_online_paints, PaintingActivity.class);
        ViewGroup onSale = tab(screen, 1);
        assertEquals(View.VISIBLE, onSale.findViewById(R.id.btn_offShelves).getVisibility());
        onSale.findViewById(R.id.btn_offShelves).performClick();
        // With nothing ticked, the button only warns.
        shownToast("请选择商品");
        act(onSale, R.id.btn_offShelves, "墨竹清风");
        idleUntil(() -> rows(onSale).getCount() == 0);
        // listings reads the server side, so this check does not depend on what the screen shows.
        assertEquals(List.of("寒江独钓", "墨竹清风"), listings(1, 4));

        ViewGroup off = tab(screen, 3);
        assertEquals(List.of("寒江独钓", "墨竹清风"), names(off));
        act(off, R.id.btn_shelves, "墨竹清风");
        idleUntil(() -> names(off).equals(List.of("寒江独钓")));
        act(off, R.id.btn_delete, "寒江独钓");
        idleUntil(() -> rows(off).getCount() == 0);
        // Once the tab is empty, the load view is what shows.
        assertEquals(View.VISIBLE, off.findViewById(R.id.loadView).getVisibility());
        assertEquals(List.of("墨竹清风"), listings(1, 2));
        assertEquals(List.of(), listings(1, 4));
    }

    @Test
    public void listingsTickedTogetherGoOffAndOnTheShelfInOneRequest() {
        // Seeded goods 21 is moved to state 1 before login, so the on-sale tab holds two listings
        // to tick together.
        server.store().find("goods", "goods_id", 21).addProperty("goods_state", 1);
        login("13800000001");
        PaintingActivity screen = open(publishTab(), R.id.rl_online_paints, PaintingActivity.class);
        ViewGroup onSale = tab(screen, 1);
        long sent = requestsSent();
        act(onSale, R.id.btn_offShelves, "寒江独钓", "墨竹清风");
        // Two ticked listings cost exactly one request, not one each.
        assertEquals(sent + 1, requestsSent());
        assertEquals(0, rows(onSale).getCount());
        ViewGroup off = tab(screen, 3);
        sent = requestsSent();
        act(off, R.id.btn_shelves, "寒江独钓", "墨竹清风");
        assertEquals(sent + 1, requestsSent());
        assertEquals(0, rows(off).getCount());
        assertEquals(List.of(), listings(1, 4));
    }

    @Test
    public void openAListingsEditPage() {
        login("13800000001");
        PaintingActivity screen = open(publishTab(), R.id.rl_online_paints, PaintingActivity.class);
        row(tab(screen, 1), "墨竹清风").findViewById(R.id.tv_goodsEdit).performClick();
        // The edit link starts a WebviewActivity. It is launched from the intent that was captured
        // so its loaded URL can be read.
        WebviewActivity page = StartTest.launch(WebviewActivity.class, shadowOf(screen).getNextStartedActivity());
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The edit URL carries goods id 11 for this listing.
        assertEquals(DatasStore.getEditUrl(0, "11"), url);
        WebForm form = new WebForm(url);
        assertEquals("墨竹清风", form.value("goods_name"));
        String answer = form.set("goods_name", "墨竹新篁").set("goods_jingle", "新篁数竿").set("goods_price", "900").submit();
        // The raw answer is passed as the failure message, so a rejected edit shows what the
        // server said.
        assertTrue(answer, answer.contains("\"state\":1"));
        assertTrue(listings(1, 1).contains("墨竹新篁"));
        assertEquals(List.of(), listings(1, 2));
    }

    /**
     * The tests pass BUTTON_NEGATIVE because in these dialogs that is the button that carries out
     * the action.
     */
    static AlertDialog confirm(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button).performClick();
        return d;
    }

    @Test
    public void shipASellerOrderWithItsTrackingNumber() {
        login("13800000001");
        MainActivity main = publishTab();
        PublishTabTest.find(main, R.id.rl_delivery).performClick();
        // The controller is kept so the screen can be paused and resumed after shipping.
        ActivityController<OrderManagerActivity> shown = Robolectric.buildActivity(OrderManagerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        OrderManagerActivity screen = shown.get();
        assertEquals("卖家订单管理", ((TextView) screen.findViewById(R.id.title_name)).getText().toString());
        ViewGroup toShip = tab(screen, 1);
        ListAdapter orders = rows(toShip);
        assertEquals(1, orders.getCount());
        View order = orders.getView(0, null, (ListView) toShip.findViewById(R.id.dropDownListView));
        ((ViewGroup) order.findViewById(R.id.ll_orderGoods)).getChildAt(0).performClick();
        OrderManagerDetails details = StartTest.launch(OrderManagerDetails.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("订单状态:待发货", ((TextView) details.findViewById(R.id.tv_orderState)).getText().toString());
        assertEquals("收货人:苏青", ((TextView) details.findViewById(R.id.tv_shouHuoRen)).getText().toString());
        details.findViewById(R.id.bt_send).performClick();
        // Without a tracking number the send button only warns.
        shownToast("请输入物流单号");
        ((TextView) details.findViewById(R.id.shipping_code)).setText("SF1234567890");
        details.findViewById(R.id.bt_send).performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        // The details screen finishes once the shipment is accepted.
        idleUntil(details::isFinishing);
        // Pausing and resuming makes the screen refresh its tabs. The 600 ms idle then lets the
        // page rebuild before the list is read.
        shown.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        idleUntil(() -> rows(toShip).getCount() == 0);
        // The shipped tab now holds the seeded order plus this one.
        assertEquals(2, rows(tab(screen, 2)).getCount());

        // the buyer sees it shipped, with its tracking number
        login("13800000002");
        String shipped = null;
        // accepted turns the callback call into its result. The buyer's list is scanned for order
        // 2 to read its tracking number.
        for (Object m : (List<?>) accepted(cb -> new OrderModel().getBuyerOrderList(DatasStore.getCurMember().key, "30", 1, cb))) {
            if (((OrderModel) m).order_id == 2) shipped = ((OrderModel) m).shipping_code;
        }
        assertEquals("SF1234567890", shipped);
    }

    @Test
    public void handleRefundsAgreeRefuseAndConfirmTheGoodsCameBack() {
        login("13800000001");
        RefundManagerActivity screen = open(publishTab(), R.id.rl_refund, RefundManagerActivity.class);
        ViewGroup waiting = tab(screen, 0);
        ListView list = (ListView) waiting.findViewById(R.id.dropDownListView);
        // Two refunds are waiting. The first is refused, then the one now at the top is agreed.
        assertEquals(2, rows(waiting).getCount());
        View first = rows(waiting).getView(0, null, list);
        first.performClick();
        RefundManagerDetails details = StartTest.launch(RefundManagerDetails.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("画框有破损", ((TextView) details.findViewById(R.id.tv_refundDesc)).getText().toString());

        first.findViewById(R.id.tv_refundJuJue).performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        shownToast("成功!");
        // Row 0 is read again because the refusal changed the list.
        rows(waiting).getView(0, null, list).findViewById(R.id.tv_refundTongYi).performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        idleUntil(() -> rows(waiting).getCount() == 0);

        ViewGroup back = tab(screen, 1);
        // The agreed refund moves to the tab where its goods are still to come back.
        assertEquals(1, rows(back).getCount());
        rows(back).getView(0, null, (ListView) back.findViewById(R.id.dropDownListView)).findViewById(R.id.tv_refundQueDingShouHuo).performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        idleUntil(() -> rows(back).getCount() == 0);
        // Both handled refunds join the seeded one in the finished tab, giving 3.
        assertEquals(3, rows(tab(screen, 2)).getCount());
        // the money-only refund and the one whose goods came back are paid to the buyer: 200.5 + 30 + 1280
        login("13800000002");
        assertEquals(1510.5, DatasStore.getCurMember().available_predeposit, 0.001);
    }
}

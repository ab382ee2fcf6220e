/*
 * Drives the buyer's order screens under Robolectric against the stub server, which OrderTestBase
 * restarts from its seed before each test, and checks both what the screens show and what the
 * server's store holds afterwards. Most tests log in as the seed buyer, open my orders, pick a tab
 * with tab(), which waits for rows of that tab's state, find a row by id, press one of its buttons
 * and confirm the dialog. They then wait for the toast and for the list to change. Screens started
 * by a tap are taken from the shadow's next started intent and run with StartTest.launch. The last
 * test calls OrderModel directly to read the server's refusals, and callback adapts a lambda to
 * the model's listener.
 */
package com.torrato.yiyi.ui.mine.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.OrderModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.server.Store;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.StartTest;
import com.torrato.yiyi.ui.publish.ar.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The buyer's order jobs, from "my orders" (OrderHomeActivity) and its tabs. */
public class OrdersTest extends OrderTestBase {

    /**
     * Reads the order's record straight from the server's store, so assertions see what the server
     * kept rather than what the list draws.
     */
    private static JsonObject order(int id) {
        return server.store().find("orders", "order_id", id);
    }

    @Test
    public void browseOrdersByStateWithPaging() {
        // Before login the screen opens but only shows the log-in toast checked next.
        openOrders();
        toast("请先登录您的帐号！");

        login();
        // Adds eleven copies of paid order 102 with ids 200 to 210. %02d pads the counter, so i =
        // 3 gives order_sn 800000000203. Together with the seed's paid orders this makes the 13
        // rows the paid tab must reach, so the seed holds two paid orders.
        for (int i = 0; i < 11; i++) {
            JsonObject o = order(102).deepCopy();
            o.addProperty("order_id", 200 + i);
            o.addProperty("order_sn", "8000000002" + String.format("%02d", i));
            server.store().table("orders").add(o);
        }
        OrderHomeActivity a = openOrders();
        DropDownListView unpaid = tab(a, UNPAID);
        // The unpaid tab holds only order 101. Its row offers pay and cancel but not confirm
        // receipt.
        assertEquals(1, rows(unpaid));
        View row = row(unpaid, 101);
        assertEquals("订单编号：800000000101", text(row, R.id.order_sn));
        assertEquals("未付款", text(row, R.id.order_state));
        assertEquals(View.VISIBLE, row.findViewById(R.id.payOrder).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancleOrder).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.sureReceive).getVisibility());

        // 13 paid orders: a page of 10, then the rest at the bottom, then no more
        DropDownListView paid = tab(a, PAID);
        // The first page stops at 10 rows even though 13 orders are paid.
        assertEquals(10, rows(paid));
        // The footer's first child is the view whose click asks for the next page and whose text
        // changes once nothing is left.
        View footer = ((ViewGroup) paid.getFooterLayout()).getChildAt(0);
        footer.performClick();
        // The second page brings the remaining 3 rows. The next click finds nothing more, so the
        // count stays at 13.
        idleUntil(() -> rows(paid) == 13);
        footer.performClick();
        idleUntil(() -> "没有更多了".equals(((TextView) footer).getText().toString()));
        assertEquals(13, rows(paid));

        // Each tab() call taps again on the same activity and waits for that tab's own list.
        View shipped = row(tab(a, SHIPPED), 104);
        assertEquals("待收货", text(shipped, R.id.order_state));
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.seeFlow).getVisibility());
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.backReceive).getVisibility());
        assertEquals(View.VISIBLE, row(tab(a, DONE), 105).findViewById(R.id.evaluation).getVisibility());
    }

    @Test
    public void seeAnOrdersDetails() {
        login();
        OrderHomeActivity a = openOrders();
        // The click starts the details screen. getNextStartedActivity consumes that intent, so
        // each tap has to be read once.
        row(tab(a, UNPAID), 101).performClick();
        GoodsModelDetailActivity d = StartTest.launch(GoodsModelDetailActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals("收货人：王小艺", text(d.getWindow().getDecorView(), R.id.true_name));
        assertEquals("订单号：800000000101", text(d.getWindow().getDecorView(), R.id.order_sn));
        // The amount is printed as a double, so 800 appears as 800.0.
        assertEquals("订单金额：800.0", text(d.getWindow().getDecorView(), R.id.order_amount));
        // Renders the first goods row straight from the adapter without attaching it to the list.
        View goods = ((ListView) d.findViewById(R.id.automatchListView)).getAdapter().getView(0, null, null);
        assertEquals("晨曦小品", text(goods, R.id.mt_cp));

        // a video is not delivered: no receiver
        row(tab(a, DONE), 106).performClick();
        d = StartTest.launch(GoodsModelDetailActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals(View.GONE, d.findViewById(R.id.addressLay).getVisibility());

        // nothing to show
        Activity empty = Robolectric.buildActivity(GoodsModelDetailActivity.class, new Intent()).setup().get();
        toast("没有可以展示的信息！");
        assertTrue(empty.isFinishing());
    }

    @Test
    public void cancelAnUnpaidOrder() {
        login();
        OrderHomeActivity a = openOrders();
        DropDownListView unpaid = tab(a, UNPAID);
        row(unpaid, 101).findViewById(R.id.cancleOrder).performClick();
        confirm();
        toast("订单已取消");
        // Waiting on the row count lets the list's refresh run before the store is checked.
        // Cancelling sets order_state to 0.
        idleUntil(() -> rows(unpaid) == 0);
        assertEquals(0, order(101).get("order_state").getAsInt());
    }

    @Test
    public void askForARefundOrReturnGoods() {
        login();
        OrderHomeActivity a = openOrders();
        // a paid order: the whole amount back
        row(tab(a, PAID), 102).findViewById(R.id.backpay).performClick();
        // The refund screen is started for a result. Its amount is filled with the whole 1200.0
        // and locked, because a paid order is refunded in full.
        GoodsModelBackActivity back = StartTest.launch(GoodsModelBackActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
        EditText amount = back.findViewById(R.id.order_amount);
        assertEquals("1200.0", amount.getText().toString());
        assertFalse(amount.isEnabled());
        back.findViewById(R.id.baseBackButtonId).performClick();
        // Submitting without a reason is stopped on the screen with a toast before any dialog
        // shows.
        toast("请填写退款原因！");
        ((EditText) back.findViewById(R.id.reason_info)).setText("不想要了");
        back.findViewById(R.id.baseBackButtonId).performClick();
        confirm();
        toast("退款申请已提交");
        assertTrue(back.isFinishing());
        // After the request is accepted the screen finishes with RESULT_OK for the orders screen.
        assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());

        // a second request for an order whose refund is being handled is refused
        row(tab(a, PAID), 107).findViewById(R.id.backpay).performClick();
        back = StartTest.launch(GoodsModelBackActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
        ((EditText) back.findViewById(R.id.reason_info)).setText("再申请一次");
        back.findViewById(R.id.baseBackButtonId).performClick();
        // The dialog closes but the server refuses order 107, which already has a refund open, so
        // the screen stays open with the server's message.
        assertFalse(confirm().isShowing());
        toast("该订单已申请退款，请等待处理");
        assertFalse(back.isFinishing());

        // a shipped order: goods back, for at most what was paid
        row(tab(a, SHIPPED), 103).findViewById(R.id.backReceive).performClick();
        back = StartTest.launch(GoodsModelBackActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
        amount = back.findViewById(R.id.order_amount);
        ((EditText) back.findViewById(R.id.reason_info)).setText("画框有破损");
        // Each wrong amount is rejected on the screen before any dialog shows: an empty field, an
        // amount above what was paid, and text that is not a number.
        for (String[] wrong : new String[][]{{"", "请输入正确的退款金额！"}, {"1500.01", "输入的金额超出了付款金额！"}, {"1.2.3", "请输入正确的退款金额！"}}) {
            amount.setText(wrong[0]);
            back.findViewById(R.id.baseBackButtonId).performClick();
            toast(wrong[1]);
        }
        amount.setText("1000");
        back.findViewById(R.id.baseBackButtonId).performClick();
        confirm();
        toast("退货申请已提交");

        // The store tells the two kinds apart: refund_type 1 for money back on paid order 102, and
        // 2 for goods returned on shipped order 103.
        JsonObject all = server.store().find("refunds", "order_id", 102), goods = server.store().find("refunds", "order_id", 103);
        assertEquals("1200.0", Store.text(all, "refund_amount"));
        assertEquals("1", Store.text(all, "refund_type"));
        assertEquals("1000.0", Store.text(goods, "refund_amount"));
        assertEquals("2", Store.text(goods, "refund_type"));
    }

    @Test
    public void trackAShipment() {
        login();
        OrderHomeActivity a = openOrders();
        row(tab(a, SHIPPED), 104).findViewById(R.id.seeFlow).performClick();
        GoodsModelFlowActivity flow = StartTest.launch(GoodsModelFlowActivity.class, shadowOf(a).getNextStartedActivity());
        WebView web = flow.findViewById(R.id.webview);
        // The flow screen loads its page asynchronously, so the URL is read only after the WebView
        // has loaded one.
        idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://" + BaseModel.HOSTIP + "/wap/tmpl/logistics.html?shipping_code=YT1000000104", url);
        // The logistics page is fetched from the stub server itself. It names the waybill and the
        // order, and an unknown code gets the no-information text instead.
        String page = fetch(url);
        assertTrue(page.contains("运单号：YT1000000104") && page.contains("订单号：800000000104"));
        assertTrue(fetch(url.replace("YT1000000104", "YT0")).contains("暂无该运单的物流信息"));
    }

    @Test
    public void confirmReceipt() {
        login();
        OrderHomeActivity a = openOrders();
        DropDownListView shipped = tab(a, SHIPPED);
        // The count is captured first because the seed decides how many shipped rows exist.
        // Confirming removes exactly one row.
        int before = rows(shipped);
        row(shipped, 110).findViewById(R.id.sureReceive).performClick();
        confirm();
        toast("已确认收货");
        idleUntil(() -> rows(shipped) == before - 1);
        // Confirming receipt moves the order to state 40, and a freshly opened orders screen lists
        // it under done.
        assertEquals(40, order(110).get("order_state").getAsInt());
        assertTrue(row(tab(openOrders(), DONE), 110) != null);
    }

    @Test
    public void evaluateAFinishedOrder() throws Exception {
        login();
        OrderHomeActivity a = openOrders();
        row(tab(a, DONE), 105).findViewById(R.id.evaluation).performClick();
        WebviewActivity web = StartTest.launch(WebviewActivity.class, shadowOf(a).getNextStartedActivity());
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The evaluation URL carries the order id and the logged-in member's key.
        assertEquals(DatasStore.getEvaluateUrl("105"), url);
        assertTrue(url.contains("order_id=105") && url.contains("key=" + DatasStore.getCurMember().key));

        // the page's form, posted as the page does
        String page = fetch(url);
        // The page has one comment field per goods item of order 105, named goods[id][comment].
        assertTrue(page.contains("name=\"goods[905][comment]\"") && page.contains("name=\"goods[906][comment]\""));
        // Rebuilds the page's form body with URL-encoded field names, filling in a comment for
        // goods 905 only.
        String form = "key=" + DatasStore.getCurMember().key + "&order_id=105&"
                + URLEncoder.encode("goods[905][comment]", StandardCharsets.UTF_8) + "=" + URLEncoder.encode("墨色很正", StandardCharsets.UTF_8);
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://" + BaseModel.HOSTIP + "/mobile/index.php?act=member_order&op=member_evaluation_add").openConnection();
        // setDoOutput turns the request into a POST, and reading the input stream sends it and
        // returns the reply.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("评价成功"));
        JsonObject review = server.store().find("evaluations", "geval_orderid", 105);
        assertEquals("墨色很正", Store.text(review, "geval_content"));
        assertEquals("905", Store.text(review, "geval_goodsid"));
        // A second fetch of the same page shows the already-evaluated text instead of the form.
        assertTrue(fetch(url).contains("您已评价过该订单"));
    }

    @Test
    public void evaluateInTheAppsOwnScreen() {
        login();
        List<OrderModel> done = new ArrayList<>();
        // Loads the buyer's finished orders (state 40, page 1) through the model. The callback
        // adds them to done, and any failure throws an AssertionError.
        new OrderModel().getBuyerOrderList(DatasStore.getCurMember().key, "40", 1, callback(o -> done.addAll((List<OrderModel>) o)));
        idleUntil(() -> !done.isEmpty());
        OrderModel order = done.stream().filter(m -> m.order_id == 109).findFirst().get();
        // The in-app evaluation screen takes the order as its "model" extra.
        Activity e = Robolectric.buildActivity(EvaluationActivity.class, new Intent().putExtra("model", order)).setup().get();
        e.findViewById(R.id.feedBackButton).performClick();
        // An empty comment is refused with a toast before anything is sent.
        toast("请填写你的宝贵意见！");
        ((EditText) e.findViewById(R.id.feedback_edit)).setText("秋色宜人");
        assertEquals("46", text(e.getWindow().getDecorView(), R.id.font_tip));
        e.findViewById(R.id.feedBackButton).performClick();
        toast("评价成功");
        assertTrue(e.isFinishing());
        JsonObject review = server.store().find("evaluations", "geval_orderid", 109);
        assertEquals("秋色宜人", Store.text(review, "geval_content"));
        assertEquals("910", Store.text(review, "geval_goodsid"));
    }

    @Test
    public void deleteAFinishedOrder() {
        login();
        OrderHomeActivity a = openOrders();
        DropDownListView done = tab(a, DONE);
        row(done, 111).findViewById(R.id.delMessage).performClick();
        confirm();
        toast("订单已删除");
        idleUntil(() -> row(done, 111) == null);
        // Deleting only sets delete_state to 1. The record stays in the store, which is why
        // order(111) still finds it.
        assertEquals(1, order(111).get("delete_state").getAsInt());
    }

    /** What the stand-in refuses: actions out of their order's state, and wrong refund requests. */
    @Test
    public void actionsOutOfStateAreRefused() {
        // Each line calls the model directly. refusal yields the server's message for a call that
        // is refused. The seed gives the cases: 102 is paid, 101 unpaid, 104 shipped, 107 already
        // has a refund open, and 108 has goods on their way back.
        login();
        String key = DatasStore.getCurMember().key;
        OrderModel m = new OrderModel();
        assertEquals("只有未付款的订单可以取消", refusal(b -> m.cancelOrder(key, 102, b)));
        assertEquals("该订单不是待收货状态", refusal(b -> m.buyerConfirmReceive(key, 101, b)));
        assertEquals("只有已完成或已取消的订单可以删除", refusal(b -> m.buyerDelete(key, 104, b)));
        assertEquals("只有待发货的订单可以申请退款", refusal(b -> m.refund(key, 104, 10, "x", b)));
        assertEquals("该订单已申请退款，请等待处理", refusal(b -> m.refund(key, 107, 10, "x", b)));
        assertEquals("退款金额不能超过订单金额", refusal(b -> m.refundGoods(key, 104, 2000.5, "x", b)));
        // A reason of only a space counts as missing.
        assertEquals("请填写退款原因", refusal(b -> m.refundGoods(key, 104, 10, " ", b)));
        assertEquals("该订单退货处理中，不能确认收货", refusal(b -> m.buyerConfirmReceive(key, 108, b)));
        assertEquals("订单未完成，暂不能评价", refusal(b -> m.evaluate(key, 104, 904, "好", b)));
        assertEquals("订单不存在", refusal(b -> m.cancelOrder(key, 1, b)));
    }

    /**
     * StartOp is ignored and successful hands the result on. failed throws with the server's
     * message, so an unexpected failure surfaces as an error.
     */
    static BaseModel.BaseModelIB callback(Consumer<Object> ok) {
        return new BaseModel.BaseModelIB() {
            public void StartOp() {
            }

            public void successful(Object o) {
                ok.accept(o);
            }

            public void failed(ResultsModel rm) {
                throw new AssertionError(rm.getErrorMsg());
            }
        };
    }

}

/*
 * Tests paying for goods through the pay type screen, the video purchase screen and the order
 * list. Activity results do not pass between screens launched separately here. The helpers
 * therefore launch the target screen, act on it, and hand its result code and Intent back to the
 * caller with receiveResult. Each test checks the shown text and toasts, and then the order,
 * member and voucher rows left in the server store.
 */
package com.torrato.yiyi.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.OrderModel;
import com.torrato.yiyi.model.PayModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.StartTest;
import com.torrato.yiyi.ui.mine.login.MeDownVoiceActivity;
import com.torrato.yiyi.ui.mine.login.ShoppingVouchersActivity;
import com.torrato.yiyi.ui.mine.order.OrderHomeActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Payment: the pay type screen, buying a video, paying an unpaid order from My orders. */
public class PaymentTest extends BuyTestBase {

    static PayTypeActivity payTypes(Intent request) {
        PayTypeActivity screen = StartTest.launch(PayTypeActivity.class, request);
        ListView list = screen.findViewById(R.id.lv_payTypeList);
        // The pay type list is ready once its three rows have loaded.
        idleUntil(() -> list.getAdapter().getCount() == 3);
        return screen;
    }

    /** Picks row (0 支付宝, 1 微信支付, 2 银联支付) on the pay type screen from opened, and hands the answer back. */
    static void choose(Activity from, Intent request, int row) {
        PayTypeActivity screen = payTypes(request);
        shadowOf((ListView) screen.findViewById(R.id.lv_payTypeList)).performItemClick(row);
        // Feeds the chosen row's result back to the caller as if the pay type screen had finished.
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The video purchase screen as the details screen opens it. */
    static DownLoadVideoActivity video(int goodsId, String name, double price) {
        // Builds only the fields the purchase screen reads: id, name, price and one image URL on
        // HOSTIP.
        GoodsModel g = new GoodsModel();
        g.goods_id = goodsId;
        g.goods_name = name;
        g.goods_price = price;
        g.images = new ArrayList<>(List.of("http://" + com.torrato.yiyi.model.BaseModel.HOSTIP + "/img/goods" + goodsId + ".png"));
        return StartTest.launch(DownLoadVideoActivity.class, new Intent()
                .setClassName(RuntimeEnvironment.getApplication(), DownLoadVideoActivity.class.getName()).putExtra("info", g));
    }

    static void buy(DownLoadVideoActivity screen) {
        screen.findViewById(R.id.btn_DownloadVideo).performClick();
    }

    static void confirm() {
        // The confirmation must show the expected message before its OK button is pressed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("你确定要购买吗", text(d.getWindow().getDecorView(), R.id.dialogMessage));
        d.findViewById(R.id.dialogOk).performClick();
    }

    static JsonObject lastOrder(int buyer) {
        // Takes the last of the buyer's orders as the newest one; it fails if the buyer has none.
        List<JsonObject> all = server.store().where("orders", "buyer_id", buyer);
        return all.get(all.size() - 1);
    }

    @Test
    public void chooseAPayType() {
        login("13800000002");
        PayTypeActivity screen = payTypes(new Intent(RuntimeEnvironment.getApplication(), PayTypeActivity.class));
        ListView list = screen.findViewById(R.id.lv_payTypeList);
        // populateItems lays out the rows so that getChildAt can find them.
        shadowOf(list).populateItems();
        assertEquals("微信支付", ((TextView) list.getChildAt(1).findViewById(R.id.tv_payType)).getText().toString());
        // Row 2 finishes the screen with RESULT_OK and a PayModel whose payment_code is "ylpay".
        shadowOf(list).performItemClick(2);
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("ylpay", ((PayModel) shadow.getResultIntent().getSerializableExtra("info")).payment_code);
    }

    @Test
    public void buyAVideoWithBalance() {
        login("13800000001");
        DownLoadVideoActivity screen = video(13, "走进敦煌", 20);
        assertEquals("名称:走进敦煌", text(screen.getWindow().getDecorView(), R.id.tv_goodsName));
        assertEquals("您的余额:1000.0", text(screen.getWindow().getDecorView(), R.id.tv_priceBalance));
        // With no pay type, balance or voucher chosen, the purchase is refused.
        buy(screen);
        toast("请选择支付方式、使用余额、礼券中的一种");
        ((EditText) screen.findViewById(R.id.et_priceBalance)).setText("0.5");
        buy(screen);
        // A balance of 0.5 does not cover the price of 20, so this attempt is refused too.
        toast("输入余额不够");

        ((EditText) screen.findViewById(R.id.et_priceBalance)).setText("20");
        ((EditText) screen.findViewById(R.id.et_passwd)).setText("654321");
        // Paying the full 20 from the balance with the password completes the order: it is a video
        // order in state 40, and the balance goes from 1000.0 to 980.0.
        buy(screen);
        confirm();
        toast("支付成功！");
        started(screen, MeDownVoiceActivity.class);
        JsonObject order = lastOrder(1);
        assertEquals(1, order.get("is_video").getAsInt());
        assertEquals(40, order.get("order_state").getAsInt());
        assertEquals(980.0, server.store().find("members", "member_id", 1).get("available_predeposit").getAsDouble(), 0);
    }

    @Test
    public void buyAVideoWithVoucherAndAPayTypeThatAnswersNotPaid() {
        login("13800000001");
        DownLoadVideoActivity screen = video(14, "油画色彩入门", 25);
        screen.findViewById(R.id.tv_liJuan).performClick();
        Intent request = started(screen, ShoppingVouchersActivity.class);
        ShoppingVouchersActivity vouchers = StartTest.launch(ShoppingVouchersActivity.class, request);
        ListView list = vouchers.findViewById(R.id.listView);
        idleUntil(() -> list.getCount() > 1);
        // The first voucher's result is fed back by hand, so the screen shows it as a 5.00
        // voucher.
        shadowOf(list).performItemClick(0);
        shadowOf(screen).receiveResult(request, shadowOf(vouchers).getResultCode(), shadowOf(vouchers).getResultIntent());
        assertEquals("5.00元代金券", text(screen.getWindow().getDecorView(), R.id.tv_liJuan));
        screen.findViewById(R.id.tv_pricePayType).performClick();
        choose(screen, started(screen, PayTypeActivity.class), 0);
        assertEquals("支付宝", text(screen.getWindow().getDecorView(), R.id.tv_pricePayType));

        // Alipay answers cancelled, so the order stays in state 10. Its api_pay_amount is 25 - 5 =
        // 20, and voucher 2 is marked with state "2".
        buy(screen);
        confirm();
        toast("支付失败  操作已经取消。");
        JsonObject order = lastOrder(1);
        assertEquals(10, order.get("order_state").getAsInt());
        assertEquals(20.0, order.get("api_pay_amount").getAsDouble(), 0);
        assertEquals("2", com.torrato.yiyi.server.Store.text(server.store().find("vouchers", "voucher_id", 2), "voucher_state"));
    }

    @Test
    public void payAnUnpaidOrderFromMyOrders() {
        login("13800000002");
        PayModel p = new PayModel();
        // Goods 14 with quantity 1, in the same "id|count" form the checkout uses. The amount, 25,
        // is that video's price.
        p.cart_id = "14|1";
        p.is_video = 1;
        OrderModel made = (OrderModel) call(cb -> new PayModel().submitOrder(DatasStore.getCurMember().key, p, cb));
        assertEquals(25.0, made.api_pay_amount, 0);

        OrderHomeActivity orders = Robolectric.buildActivity(OrderHomeActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.listView);
        idleUntil(() -> list.getCount() > 1);
        shadowOf(list).populateItems();
        // The new order is the first row of the list.
        assertEquals("订单编号：" + made.order_sn, text(list.getChildAt(0), R.id.order_sn));

        // Alipay answers "cancelled"
        list.getChildAt(0).findViewById(R.id.payOrder).performClick();
        choose(orders, started(orders, PayTypeActivity.class), 0);
        toast("支付失败!");

        // UnionPay answers "cancel": the result dialog, then the list again
        list.getChildAt(0).findViewById(R.id.payOrder).performClick();
        choose(orders, started(orders, PayTypeActivity.class), 2);
        // Choosing UnionPay starts PayActivity, whose result is fed back to the orders screen. The
        // screen then shows a dialog with the cancellation message, and the order stays in state
        // 10.
        Intent pay = started(orders, PayActivity.class);
        PayActivity union = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        shadowOf(orders).receiveResult(pay, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("用户取消了支付", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(10, lastOrder(2).get("order_state").getAsInt());
    }
}

/*
 * Robolectric tests of checkout that cross-check the screens against the server's store: orders,
 * member balance, vouchers and cart rows. Each test logs in as its own member and counts that
 * buyer's orders first, so new orders are found by index after the seeded ones. Helpers add an
 * address with the member's key, open checkout from an intent and wait for its loads, and pick a
 * pay type by running the pay-type screen. Results are passed back to checkout with receiveResult,
 * because Robolectric does not route results between activities by itself. Each pay channel's
 * failing answer ends on the order list.
 */
package com.torrato.yiyi.ui.home.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.AddressModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.server.Store;
import com.torrato.yiyi.ui.StartTest;
import com.torrato.yiyi.ui.home.BuyTestBase;
import com.torrato.yiyi.ui.home.PayTypeActivity;
import com.torrato.yiyi.ui.home.shopcart.ShopCartActivity;
import com.torrato.yiyi.ui.mine.login.ShoppingVouchersActivity;
import com.torrato.yiyi.ui.mine.order.OrderHomeActivity;
import com.torrato.yiyi.wxapi.WXPayEntryActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checking out: address, freight, voucher, balance and pay password, and the pay channels that answer "not paid". */
public class CheckoutTest extends BuyTestBase {

    /** A default delivery address in 北京市 朝阳区 for the logged-in member. */
    static void addAddress(String name) {
        AddressModel a = new AddressModel();
        a.true_name = name;
        a.mob_phone = "13900000000";
        a.city_id = "101";
        a.area_id = "1002";
        a.area_info = "北京 北京市 朝阳区";
        a.address = "建国路1号";
        // The address is posted with the logged-in member's key, so a login must come before this
        // call.
        call(cb -> new AddressModel().addAddress(login().key, a, cb));
    }

    static MemberModel login() {
        return com.torrato.yiyi.system.DatasStore.getCurMember();
    }

    static String shown(Activity a, int id) {
        // Searches the whole decor view, so the id may sit in any part of the window.
        return text(a.getWindow().getDecorView(), id);
    }

    /** Opens checkout as its intent starts it, waiting for the freight and the voucher row. */
    static SubmitOrderActivity checkout(Intent intent) {
        SubmitOrderActivity screen = StartTest.launch(SubmitOrderActivity.class, intent);
        // The voucher row text starts empty, so a non-empty text means the screen's loads have
        // answered.
        idleUntil(() -> !shown(screen, R.id.voucher_state).isEmpty());
        return screen;
    }

    /** Buy now from the details screen: "goods_id|num", not from the cart. */
    static SubmitOrderActivity buyNow(int goodsId, int num) {
        // "goodsJson" holds "goods_id|num", for example "17|1", and an "ifCart" of 0 marks a
        // direct purchase.
        return checkout(new Intent().setClassName(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class.getName())
                .putExtra("goodsJson", goodsId + "|" + num).putExtra("ifCart", 0));
    }

    /** Picks a pay type on the screen checkout opens (0 支付宝, 1 微信支付, 2 银联支付). */
    static void choosePayType(SubmitOrderActivity screen, int row) {
        // This row opens the pay-type list; the started intent is kept so that the result can be
        // matched to it.
        screen.findViewById(R.id.LinearLayout01).performClick();
        Intent request = started(screen, PayTypeActivity.class);
        PayTypeActivity types = StartTest.launch(PayTypeActivity.class, request);
        ListView list = types.findViewById(R.id.lv_payTypeList);
        // Waits for the three pay types to load before tapping a row.
        idleUntil(() -> list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(row);
        // Hands the pay-type screen's result code and intent to checkout as its activity result.
        shadowOf(screen).receiveResult(request, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The buyer's orders, seeded ones first. */
    static List<JsonObject> orders(int buyer) {
        // Rows come from the store filtered by buyer_id; callers rely on the seeded rows coming
        // first.
        return server.store().where("orders", "buyer_id", buyer);
    }

    @Test
    public void checkOutFromTheCartAndPayWithBalance() {
        login("13800000001");
        // The seeded order count is the index where this test's order will appear.
        int seeded = orders(1).size();
        addAddress("林墨");
        addToCart(15, 2);
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        // The store list ends with a spacer, so more than one child means at least one store has
        // been built.
        idleUntil(() -> ((android.view.ViewGroup) cart.findViewById(R.id.ll_store_list)).getChildCount() > 1);
        cart.findViewById(R.id.cb_cart_all).performClick();
        cart.findViewById(R.id.btn_cart_purchase).performClick();
        SubmitOrderActivity screen = checkout(started(cart, SubmitOrderActivity.class));

        // the default address, the store's goods with freight from 广州 to 北京, the voucher row
        assertEquals("林墨", shown(screen, R.id.tv_nickname));
        // The area text and the street are joined without a space.
        assertEquals("北京 北京市 朝阳区建国路1号", shown(screen, R.id.textView1));
        ListView stores = screen.findViewById(R.id.lv_order_list);
        shadowOf(stores).populateItems();
        View store = stores.getChildAt(0);
        assertEquals("苏青", text(store, R.id.tv_store_name));
        // The subtotal of 256 for 2 pieces plus 12 freight gives the 268 to pay.
        assertEquals("运费：¥12.00", text(store, R.id.tv_store_freight));
        assertEquals("共2件", text(store, R.id.tv_store_num));
        assertEquals("小计：¥256.00", text(store, R.id.tv_store_sum));
        assertEquals("¥268.00", shown(screen, R.id.tv_need_to_pay));
        assertEquals("使用礼券", shown(screen, R.id.voucher_state));

        // the voucher picker offers what fits 268; the 10 yuan voucher comes off
        screen.findViewById(R.id.voucher).performClick();
        Intent request = started(screen, ShoppingVouchersActivity.class);
        // The picker is given the order amount so that it offers only vouchers that fit 268.
        assertEquals(268.0, request.getDoubleExtra("orderAmount", 0), 0);
        ShoppingVouchersActivity vouchers = StartTest.launch(ShoppingVouchersActivity.class, request);
        ListView list = vouchers.findViewById(R.id.listView);
        idleUntil(() -> list.getCount() > 1);
        shadowOf(list).performItemClick(0);
        shadowOf(screen).receiveResult(request, shadowOf(vouchers).getResultCode(), shadowOf(vouchers).getResultIntent());
        assertEquals("10.00元代金券", shown(screen, R.id.voucher_state));
        // Taking off the 10 yuan voucher gives 268 minus 10, or 258.
        assertEquals("¥258.00", shown(screen, R.id.tv_need_to_pay));

        // nothing to pay with; balance without, then with a wrong pay password
        screen.findViewById(R.id.btn_submit).performClick();
        // With no pay type and no balance, submit is refused with a toast.
        toast("请选择支付方式");
        // Typing a balance of 258 covers the whole amount, so the pay-password row appears and
        // nothing is left to pay.
        type(screen, R.id.et_use_balance, "258");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_psw).getVisibility());
        assertEquals("¥0.00", shown(screen, R.id.tv_need_to_pay));
        screen.findViewById(R.id.btn_submit).performClick();
        toast("请输入支付密码");
        type(screen, R.id.payPWDET, "111111");
        screen.findViewById(R.id.btn_submit).performClick();
        toast("支付密码错误");
        // A wrong password creates no order.
        assertEquals(seeded, orders(1).size());

        type(screen, R.id.payPWDET, "654321");
        screen.findViewById(R.id.btn_submit).performClick();
        toast("支付成功！");
        started(screen, OrderHomeActivity.class);
        assertTrue(screen.isFinishing());

        // the order: paid by balance, waiting to ship; the balance, the voucher and the cart are used up
        JsonObject order = orders(1).get(seeded);
        // State 20 with pd_amount equal to order_amount marks an order paid in full from the
        // balance.
        assertEquals(20, order.get("order_state").getAsInt());
        assertEquals(258.0, order.get("order_amount").getAsDouble(), 0);
        assertEquals(258.0, order.get("pd_amount").getAsDouble(), 0);
        // 742 left after 258 means the member had 1000 before.
        assertEquals(742.0, server.store().find("members", "member_id", 1).get("available_predeposit").getAsDouble(), 0);
        // The voucher state is stored as text; "2" is what a used voucher holds here.
        assertEquals("2", Store.text(server.store().find("vouchers", "voucher_id", 1), "voucher_state"));
        assertTrue(server.store().where("cart", "buyer_id", 1).isEmpty());
    }

    @Test
    public void checkoutNeedsAnAddress() {
        login("13800000002");
        int seeded = orders(2).size();
        SubmitOrderActivity screen = StartTest.launch(SubmitOrderActivity.class,
                new Intent().setClassName(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class.getName())
                        .putExtra("goodsJson", "11|1").putExtra("ifCart", 0));
        // This screen is launched directly and waits on the price explanation text instead of the
        // voucher row.
        idleUntil(() -> !shown(screen, R.id.tv_explain_price).isEmpty());
        screen.findViewById(R.id.btn_submit).performClick();
        // Without an address, submit stops at a toast and no order is added.
        toast("请选择地址");
        assertEquals(seeded, orders(2).size());
    }

    @Test
    public void payWithWeChatUnionPayOrAlipayAndSeeNotPaid() {
        login("13800000003");
        int seeded = orders(3).size();
        addAddress("王小艺");

        // WeChat not installed: said so, nothing is sent
        SubmitOrderActivity screen = buyNow(17, 1);
        // Goods 17 costs 280 to pay, with one piece.
        assertEquals("¥280.00", shown(screen, R.id.tv_need_to_pay));
        choosePayType(screen, 1);
        assertEquals("微信支付", shown(screen, R.id.TextView01));
        screen.findViewById(R.id.btn_submit).performClick();
        toast("尚未安装微信，无法使用微信支付！");
        // installed: the prepay goes to WeChat, whose answer (cancelled) comes back to WXPayEntryActivity
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering the package under WeChat's name makes the install check pass.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        screen.findViewById(R.id.btn_submit).performClick();
        idleUntilAnswered(); // the order, then its WeChat prepay handed to WeChat
        // Two new order rows exist for this buyer at this point.
        assertEquals(seeded + 2, orders(3).size());
        // The entry activity is built with a plain intent, which it treats as a cancelled payment:
        // it shows the cancel toast and opens the order list.
        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup().get();
        toast("支付取消");
        started(answer, OrderHomeActivity.class);
        assertTrue(screen.isFinishing());

        // UnionPay: its pay screen answers "cancel"; the result dialog leads to My orders
        screen = buyNow(17, 1);
        choosePayType(screen, 2);
        screen.findViewById(R.id.btn_submit).performClick();
        Intent pay = started(screen, PayActivity.class);
        PayActivity union = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // The pay screen's result is passed to checkout, which shows the result in a dialog.
        shadowOf(screen).receiveResult(pay, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("用户取消了支付", shadowOf(dialog).getMessage().toString());
        // The dialog's negative button leads to the order list.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        started(screen, OrderHomeActivity.class);

        // Alipay: the server signs the order, Alipay answers "cancelled"
        screen = buyNow(17, 1);
        choosePayType(screen, 0);
        screen.findViewById(R.id.btn_submit).performClick();
        // The failed Alipay answer shows a toast and opens the order list.
        toast("支付失败!");
        started(screen, OrderHomeActivity.class);

        // four orders, none paid, each with 280 left to pay
        assertEquals(seeded + 4, orders(3).size());
        // Each of the four new orders has state 10 and 280 still to pay from an outside channel.
        for (JsonObject o : orders(3).subList(seeded, seeded + 4)) {
            assertEquals(10, o.get("order_state").getAsInt());
            assertEquals(280.0, o.get("api_pay_amount").getAsDouble(), 0);
        }
    }
}

/*
 * Seeds a member's balance or yimi fields in the server store, logs in, opens MoneyOutoActivity
 * and drives its tabs, then checks both the screen texts and the stored member. Withdrawal and
 * yimi conversion run on the first tab; tab clicks the exchange or top-up button and idles the
 * main looper so the fragment is in place before its views are looked up. Top-up walks through
 * three pay types and confirms that every recharge order stays unpaid and the yimi count is
 * unchanged.
 */
package com.torrato.yiyi.ui.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.StartTest;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The wallet (MoneyOutoActivity, opened by the Mine tab's header): withdraw, convert, exchange, top up. */
public class WalletTest extends AppTest {

    /**
     * Looks up the members table row by member_id; tests both seed and read balances through it.
     */
    private static JsonObject member(int id) {
        return server.store().find("members", "member_id", id);
    }

    private static MoneyOutoActivity wallet() {
        return StartTest.launch(MoneyOutoActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoneyOutoActivity.class));
    }

    /** Picks a wallet tab; the fragment swap runs on the main looper. */
    private static void tab(MoneyOutoActivity w, int id) {
        w.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void withdrawCash() {
        // Seeded before login so that the login and the wallet screen read 1000.
        member(1).addProperty("available_predeposit", 1000.0);
        login("13800000001");
        MoneyOutoActivity w = wallet();
        assertEquals("￥1000.0", text(w, R.id.tv_balance));
        w.findViewById(R.id.btn_enter).performClick();
        toast("请输入提现金额");
        // Typing 2000 against a 1000 balance is refused at once with a toast, and the field then
        // holds 200, the amount withdrawn below.
        type(w, R.id.et_amount, "2000");
        toast("余额不足");
        assertEquals("200", text(w, R.id.et_amount));
        w.findViewById(R.id.btn_enter).performClick();
        toast("请输入姓名");
        type(w, R.id.et_name, "林墨");
        w.findViewById(R.id.btn_enter).performClick();
        toast("请输入账号");
        // Choosing the bank account type relabels the account field and then requires the bank
        // branch; the saved record gets pdc_type 2.
        w.findViewById(R.id.rb_bank).performClick();
        assertEquals("银行账号", text(w, R.id.tv_account));
        type(w, R.id.et_account, "6222000011112222");
        w.findViewById(R.id.btn_enter).performClick();
        toast("请输入开户行");
        type(w, R.id.et_bank, "工商银行西湖支行");
        w.findViewById(R.id.btn_enter).performClick();
        toast("申请成功");
        // 1000 minus the 200 withdrawn leaves 800 in the store.
        assertEquals(800.0, member(1).get("available_predeposit").getAsDouble(), 0.001);
        JsonObject cash = server.store().where("pd_cash", "pdc_member_id", 1).get(0);
        assertEquals("6222000011112222", cash.get("pdc_account").getAsString());
        assertEquals(2, cash.get("pdc_type").getAsInt());
    }

    @Test
    public void convertReceivedYimiToBalance() {
        member(1).addProperty("member_rec_yimi", 200);
        member(1).addProperty("available_predeposit", 10.0);
        login("13800000001");
        MoneyOutoActivity w = wallet();
        assertEquals("200", text(w, R.id.tv_yimi));
        // 200 received yimi are shown as 16 of balance, and converting them takes the balance from
        // 10 to 26.
        assertEquals("16", text(w, R.id.tv_changebalance));
        w.findViewById(R.id.btn_change).performClick();
        toast("兑换成功");
        assertEquals("0", text(w, R.id.tv_yimi));
        assertEquals("￥26.0", text(w, R.id.tv_balance));
        assertEquals(0, member(1).get("member_rec_yimi").getAsInt());
        // nothing left to convert: refused on the screen
        w.findViewById(R.id.btn_change).performClick();
        toast("收到的薏米不足，无法兑换");
    }

    @Test
    public void exchangeReceivedYimi() {
        member(1).addProperty("member_rec_yimi", 300);
        member(1).addProperty("member_ava_yimi", 500);
        login("13800000001");
        MoneyOutoActivity w = wallet();
        tab(w, R.id.rb_change);
        assertEquals("300", text(w, R.id.tv_yimi));
        // 500 is more than the 300 received, so that option is refused; 100 is allowed.
        w.findViewById(R.id.rl_500).performClick();
        toast("收到的薏米余额不足，不能兑换");
        w.findViewById(R.id.rl_100).performClick();
        idleUntil(() -> "200".equals(text(w, R.id.tv_yimi)));
        // 300 minus 100 leaves 200 received, and 500 plus 100 gives 600 available, both in the
        // store and in the cached current member.
        assertEquals(600, member(1).get("member_ava_yimi").getAsInt());
        assertEquals(600, DatasStore.getCurMember().member_ava_yimi);
    }

    @Test
    public void topUpYimiWithEachPayTypeStaysUnpaid() {
        member(2).addProperty("member_ava_yimi", 100);
        login("13800000002");
        MoneyOutoActivity w = wallet();
        tab(w, R.id.rb_deposit);
        // The top-up tab shows the available yimi, here the seeded 100.
        assertEquals("100 薏米", text(w, R.id.tv_yimi));
        w.findViewById(R.id.btn_enter).performClick();
        toast("请选择充值金额...");

        // Alipay: the client answers "not paid"
        w.findViewById(R.id.rl_10).performClick();
        w.findViewById(R.id.btn_enter).performClick();
        toast("支付失败！");
        // The first recharge order is stored with amount 10 and the default pay type's code even
        // though the payment failed.
        JsonObject order = server.store().where("yimi_recharges", "ymr_member_id", 2).get(0);
        assertEquals(10, order.get("ymr_amount").getAsInt());
        assertEquals("alipay", order.get("ymr_payment_code").getAsString());

        // WeChat: the request goes to the WeChat stand-in, which never answers
        w.findViewById(R.id.rl_50).performClick();
        w.findViewById(R.id.rb_wechat).performClick();
        w.findViewById(R.id.btn_enter).performClick();
        // its answer must be in before the pay type changes
        idleUntilAnswered();
        // The second order, for 50, is stored although no payment answer ever comes back.
        assertEquals(2, server.store().where("yimi_recharges", "ymr_member_id", 2).size());

        // UnionPay: its pay screen answers "cancel"
        w.findViewById(R.id.rl_100).performClick();
        w.findViewById(R.id.rb_bank).performClick();
        w.findViewById(R.id.btn_enter).performClick();
        ShadowActivity shadow = shadowOf(w);
        idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadow.getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The pay screen is built from the same intent and its result is fed back to the wallet,
        // as if the pay screen had returned.
        PayActivity unionPay = org.robolectric.Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
        shadow.receiveResult(pay.intent, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        toast("用户取消了支付");

        // All three orders keep payment state 0, and the member's 100 available yimi are
        // untouched.
        for (JsonObject y : server.store().where("yimi_recharges", "ymr_member_id", 2)) {
            assertEquals(0, y.get("ymr_payment_state").getAsInt());
        }
        assertEquals(100, member(2).get("member_ava_yimi").getAsInt());
        idleUntil(() -> "100 薏米".equals(text(w, R.id.tv_yimi)));
    }
}

/*
 * Tests the refunds tab of my orders against the seeded requests 101 to 103 (waiting, agreed
 * return, refused). They check each row's state text and buttons, then cancel, send goods back
 * with a waybill number, and delete. After each action they wait for the list to change and read
 * the result from the server's store.
 */
package com.torrato.yiyi.ui.mine.order;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.server.Store;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The buyer's refund requests: the 退款单 tab of my orders. */
public class RefundsTest extends OrderTestBase {

    /**
     * Reads the refund's record from the server's store. After a cancel it is gone, whereas a
     * delete only flags it.
     */
    private static JsonObject refund(int id) {
        return server.store().find("refunds", "refund_id", id);
    }

    @Test
    public void browseMyRefundRequests() {
        login();
        DropDownListView list = tab(openOrders(), REFUNDS);
        assertEquals(3, rows(list));
        // The rows are found by refund id, not by position, so the list's order does not matter
        // here.
        View refused = row(list, 103), agreed = row(list, 102), waiting = row(list, 101);
        assertEquals("订单编号：800000000109", text(refused, R.id.order_sn));
        assertEquals("卖家已拒绝,仲裁请电话联系客服申述", text(refused, R.id.order_state));
        assertEquals("下单时间：2016-06-09 10:00:00", text(refused, R.id.downTime));
        assertEquals(View.VISIBLE, refused.findViewById(R.id.delMessage).getVisibility());
        assertEquals("卖家已同意，等待寄回商品", text(agreed, R.id.order_state));
        assertEquals(View.VISIBLE, agreed.findViewById(R.id.backGoods).getVisibility());
        assertEquals("等待卖家处理", text(waiting, R.id.order_state));
        // A waiting request can be cancelled but not deleted. Only the refused one offers delete,
        // and only the agreed return offers sending the goods.
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.cancleBack).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.delMessage).getVisibility());
    }

    @Test
    public void cancelAPendingRefund() {
        login();
        DropDownListView list = tab(openOrders(), REFUNDS);
        row(list, 101).findViewById(R.id.cancleBack).performClick();
        confirm();
        toast("退款申请已取消");
        idleUntil(() -> row(list, 101) == null);
        // Cancelling removes the refund record entirely.
        assertNull(refund(101));
    }

    @Test
    public void sendReturnedGoodsBack() {
        login();
        DropDownListView list = tab(openOrders(), REFUNDS);
        row(list, 102).findViewById(R.id.backGoods).performClick();
        // The first OK opens the waybill dialog and leaves it showing with an empty input. The
        // second OK, after a number is entered, sends it and closes the dialog.
        Dialog d = confirm();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.dialogInput)).setText("SF3000000102");
        confirm();
        assertFalse(d.isShowing());
        toast("退货信息已提交");
        idleUntil(() -> "等待卖家收货".equals(text(row(list, 102), R.id.order_state)));
        assertEquals("SF3000000102", Store.text(refund(102), "invoice_no"));
        // The server stores the waybill number and moves goods_state to 2. The row's state text
        // then changes.
        assertEquals("2", Store.text(refund(102), "goods_state"));
    }

    @Test
    public void deleteAFinishedRefund() {
        login();
        DropDownListView list = tab(openOrders(), REFUNDS);
        row(list, 103).findViewById(R.id.delMessage).performClick();
        confirm();
        toast("退款单已删除");
        idleUntil(() -> row(list, 103) == null);
        assertEquals("1", Store.text(refund(103), "buyer_delete"));
        // Refund 102 is still being handled, so the server refuses to delete it.
        assertEquals("退款处理中，不能删除", refusal(b -> new com.torrato.yiyi.model.RefundModel()
                .buyerRefundDelete(com.torrato.yiyi.system.DatasStore.getCurMember().key, 102, b)));
    }
}

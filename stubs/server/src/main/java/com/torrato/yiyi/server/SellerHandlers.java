// Backend stand-in: the seller's orders (shipping) and refunds (member_sell_order).
package com.torrato.yiyi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The seller's side of table orders (store_id = the seller's member_id; order_state 10 unpaid, 20
 * paid, 30 shipped, 40 done; reciver_info and the goods lines extend_order_goods kept on the row)
 * and of table refunds (refund_id, refund_sn, order_id, store_id, buyer_id, refund_amount,
 * refund_type 1 money only / 2 with the goods back, seller_state 1 waiting / 2 agreed / 3 refused,
 * goods_state 1 not sent back / 2 sent back / 4 received, refund_state 1 open / 2 waiting for the
 * goods / 3 closed, buyer_message, add_time).
 */
public final class SellerHandlers {
    private SellerHandlers() {
    }

    public static void register(Map<String, Handler> routes) {
        routes.put("member_sell_order/order_list", SellerHandlers::orderList);
        routes.put("member_sell_order/send", SellerHandlers::send);
        routes.put("member_sell_order/member_refund_list", SellerHandlers::refundList);
        routes.put("member_sell_order/refund_examine", SellerHandlers::examine);
        routes.put("member_sell_order/refund_receive", SellerHandlers::receive);
    }

    private static int intField(JsonObject row, String field) {
        return row.get(field).getAsInt();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** An order as the app's OrderModel reads it; an order with nothing to deliver (videos) has an empty reciver_info. */
    public static JsonObject orderView(Request r, JsonObject o) {
        JsonObject out = o.deepCopy();
        out.add("extend_order_goods", OrderHandlers.goodsView(r, o));
        if (!out.has("reciver_info")) {
            JsonObject to = new JsonObject();
            for (String f : new String[]{"reciver_name", "mob_phone", "address"}) to.addProperty(f, "");
            out.add("reciver_info", to);
        }
        return out;
    }

    /** One page of my orders in order_state (all states when it is not sent), newest first. */
    static Object orderList(Request r) {
        return OrderHandlers.statePage(r, r.store.where("orders", "store_id", intField(r.member(), "member_id")), SellerHandlers::orderView);
    }

    /** Ships my paid order with its tracking number. */
    static Object send(Request r) {
        JsonObject m = r.member();
        JsonObject o = r.store.find("orders", "order_id", r.param("order_id"));
        if (o == null || intField(o, "store_id") != intField(m, "member_id")) throw new ApiError("订单不存在");
        if (intField(o, "order_state") != 20) throw new ApiError("该订单不是待发货状态");
        o.addProperty("shipping_code", r.required("shipping_code", "请输入物流单号"));
        o.addProperty("order_state", 30);
        o.addProperty("state_desc", "已发货");
        o.addProperty("shipping_time", now());
        return "发货成功";
    }

    /** Which tab a refund is in: 1 waiting for me, 2 waiting for the goods back, 3 closed. */
    static int tab(JsonObject f) {
        if (intField(f, "refund_state") == 3) return 3;
        return intField(f, "seller_state") == 1 ? 1 : 2;
    }

    static Object refundList(Request r) {
        JsonObject m = r.member();
        int type = r.intParam("type", 1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : r.store.where("refunds", "store_id", intField(m, "member_id"))) {
            if (tab(f) == type) rows.add(f);
        }
        rows.sort((a, b) -> intField(b, "refund_id") - intField(a, "refund_id"));
        JsonArray out = new JsonArray();
        for (JsonObject f : r.store.page(rows, r.intParam("curpage", 1))) out.add(OrderHandlers.refundView(r, f));
        return out;
    }

    private static JsonObject myRefund(Request r) {
        JsonObject m = r.member();
        JsonObject f = r.store.find("refunds", "refund_id", r.param("refund_id"));
        if (f == null || intField(f, "store_id") != intField(m, "member_id")) throw new ApiError("退款不存在");
        return f;
    }

    /** Closes the refund and pays the amount back to the buyer's balance. */
    private static void payBack(Request r, JsonObject f) {
        f.addProperty("refund_state", 3);
        JsonObject buyer = r.store.find("members", "member_id", Store.text(f, "buyer_id"));
        if (buyer != null) {
            buyer.addProperty("available_predeposit",
                    buyer.get("available_predeposit").getAsDouble() + f.get("refund_amount").getAsDouble());
        }
        JsonObject o = r.store.find("orders", "order_id", Store.text(f, "order_id"));
        if (o != null) o.addProperty("refund_amount", f.get("refund_amount").getAsDouble());
    }

    /** seller_state 2 agrees (money only: paid back at once; with goods: waits for them), 3 refuses. */
    static Object examine(Request r) {
        JsonObject f = myRefund(r);
        int state = r.intParam("seller_state", 0);
        if (state != 2 && state != 3) throw new ApiError("请选择同意或拒绝");
        if (intField(f, "seller_state") != 1) throw new ApiError("该退款已处理");
        f.addProperty("seller_state", state);
        f.addProperty("seller_time", now());
        if (state == 3) {
            f.addProperty("refund_state", 3);
        } else if (intField(f, "refund_type") == 1) {
            payBack(r, f);
        } else {
            f.addProperty("refund_state", 2);
        }
        return state == 2 ? "已同意退款" : "已拒绝退款";
    }

    /** The goods came back: the refund is paid. */
    static Object receive(Request r) {
        JsonObject f = myRefund(r);
        if (intField(f, "seller_state") != 2 || intField(f, "refund_type") != 2 || intField(f, "refund_state") == 3) {
            throw new ApiError("该退款无需收货");
        }
        if (intField(f, "goods_state") != 2) throw new ApiError("买家尚未退货");
        f.addProperty("goods_state", 4);
        f.addProperty("receive_time", now());
        payBack(r, f);
        return "已确认收货，退款完成";
    }
}

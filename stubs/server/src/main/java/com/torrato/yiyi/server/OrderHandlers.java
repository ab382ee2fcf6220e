// Backend stand-in: the buyer's orders and refund requests (member_order), shipment tracking and the evaluation page.
package com.torrato.yiyi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * The buyer's side of table "orders" (buyer_id; order_state 0 cancelled, 10 unpaid, 20 paid, 30
 * shipped, 40 done; goods lines in extend_order_goods; delete_state 1 hides it from the buyer) and
 * of table "refunds" (refund_type 1 money only / 2 goods back; seller_state 1 waiting / 2 agreed /
 * 3 refused; goods_state 1 not sent back / 2 sent back / 4 received; refund_state 1 open / 2
 * waiting for the goods / 3 closed; buyer_delete 1 hides it from the buyer). Evaluations go to
 * table "evaluations". Also the tracking address (its answer is the bare URL), the tracking page
 * and the evaluation page.
 */
public final class OrderHandlers {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String TRACKING_PAGE = "/wap/tmpl/logistics.html";
    static final String EVALUATION_PAGE = "/wap/tmpl/member/member_evaluation.html";

    private OrderHandlers() {
    }

    public static void register(Map<String, Handler> routes) {
        routes.put("member_order/order_list", OrderHandlers::list);
        routes.put("member_order/order_cancel", OrderHandlers::cancel);
        routes.put("member_order/add_refund_all", r -> addRefund(r, 1));
        routes.put("member_order/add_refund_goods", r -> addRefund(r, 2));
        routes.put("member_order/order_receive", OrderHandlers::receive);
        routes.put("member_order/member_delete", OrderHandlers::delete);
        routes.put("member_order/member_evaluation_add", OrderHandlers::evaluate);
        routes.put("member_order/member_refund_list", OrderHandlers::refundList);
        routes.put("member_order/member_refund_cancel", OrderHandlers::refundCancel);
        routes.put("member_order/member_refund_returngoods", OrderHandlers::returnGoods);
        routes.put("member_order/member_refund_del", OrderHandlers::refundDelete);
        routes.put("logistics/logistics_url", OrderHandlers::trackingUrl);
        routes.put(TRACKING_PAGE, OrderHandlers::trackingPage);
        routes.put(EVALUATION_PAGE, OrderHandlers::evaluationPage);
    }

    static int num(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsInt();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static void setState(JsonObject order, int state) {
        order.addProperty("order_state", state);
        order.addProperty("state_desc", switch (state) {
            case 10 -> "待付款";
            case 20 -> "待发货";
            case 30 -> "待收货";
            case 40 -> "已完成";
            default -> "已取消";
        });
    }

    static List<JsonObject> goodsLines(JsonObject order) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement lines = order.get("extend_order_goods");
        if (lines != null && lines.isJsonArray()) {
            for (JsonElement e : lines.getAsJsonArray()) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Goods lines with their image addresses in full. */
    static JsonArray goodsView(Request r, JsonObject order) {
        JsonArray out = new JsonArray();
        for (JsonObject g : goodsLines(order)) {
            JsonObject v = g.deepCopy();
            if (!v.has("goods_image_url")) v.addProperty("goods_image_url", r.url(Store.text(g, "goods_image")));
            out.add(v);
        }
        return out;
    }

    /** An order as OrderModel reads it; goods_id names its first goods (what the app's own evaluation screen sends). */
    static JsonObject orderView(Request r, JsonObject o) {
        JsonObject out = o.deepCopy();
        out.add("extend_order_goods", goodsView(r, o));
        List<JsonObject> goods = goodsLines(o);
        if (!out.has("goods_id") && !goods.isEmpty()) out.addProperty("goods_id", num(goods.get(0), "goods_id"));
        return out;
    }

    /** The member's own order of the order_id parameter (not deleted), or a refusal. */
    static JsonObject own(Request r, JsonObject m) {
        JsonObject o = r.store.find("orders", "order_id", r.param("order_id"));
        if (o == null || num(o, "buyer_id") != num(m, "member_id") || num(o, "delete_state") == 1) throw new ApiError("订单不存在");
        return o;
    }

    static void needState(JsonObject o, int state, String msg) {
        if (num(o, "order_state") != state) throw new ApiError(msg);
    }

    /** A refund of the order still being handled, or null. */
    static JsonObject openRefund(Request r, JsonObject o) {
        for (JsonObject f : r.store.where("refunds", "order_id", num(o, "order_id"))) {
            if (num(f, "refund_state") != 3) return f;
        }
        return null;
    }

    /** One page of my orders in order_state (all when not sent), newest first. */
    static Object list(Request r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : r.store.where("orders", "buyer_id", num(r.member(), "member_id"))) {
            if (num(o, "delete_state") != 1) mine.add(o);
        }
        return statePage(r, mine, OrderHandlers::orderView);
    }

    /** One page of those orders in order_state (all when it is not sent), newest first, each through view. */
    static JsonArray statePage(Request r, List<JsonObject> orders, BiFunction<Request, JsonObject, JsonObject> view) {
        String state = r.param("order_state");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : orders) {
            if (state == null || state.isEmpty() || state.equals(Store.text(o, "order_state"))) rows.add(o);
        }
        rows.sort((a, b) -> num(b, "order_id") - num(a, "order_id"));
        JsonArray out = new JsonArray();
        for (JsonObject o : r.store.page(rows, r.intParam("curpage", 1))) out.add(view.apply(r, o));
        return out;
    }

    /** Cancels an unpaid order: the balance it used goes back, its voucher is free again, its goods back in stock. */
    static Object cancel(Request r) {
        JsonObject m = r.member();
        JsonObject o = own(r, m);
        needState(o, 10, "只有未付款的订单可以取消");
        setState(o, 0);
        double pd = o.has("pd_amount") ? o.get("pd_amount").getAsDouble() : 0;
        if (pd > 0) m.addProperty("available_predeposit", Math.round((m.get("available_predeposit").getAsDouble() + pd) * 100) / 100.0);
        for (JsonObject v : r.store.where("vouchers", "voucher_order_id", num(o, "order_id"))) v.addProperty("voucher_state", 1);
        for (JsonObject line : goodsLines(o)) {
            JsonObject g = r.store.find("goods", "goods_id", Store.text(line, "goods_id"));
            if (g != null && num(g, "gc_id_1") != 2) g.addProperty("goods_storage", num(g, "goods_storage") + num(line, "goods_num"));
        }
        return "订单已取消";
    }

    /** A refund request: type 1 (money only) of a paid order, type 2 (goods back) of a shipped one. */
    static Object addRefund(Request r, int type) {
        JsonObject m = r.member();
        JsonObject o = own(r, m);
        needState(o, type == 1 ? 20 : 30, type == 1 ? "只有待发货的订单可以申请退款" : "只有已发货的订单可以申请退货");
        if (openRefund(r, o) != null) throw new ApiError("该订单已申请退款，请等待处理");
        double amount = r.doubleParam("refund_amount", -1);
        if (amount <= 0) throw new ApiError("请输入正确的退款金额");
        if (amount > o.get("order_amount").getAsDouble()) throw new ApiError("退款金额不能超过订单金额");
        String reason = r.required("reason_info", "请填写退款原因");
        int id = r.store.nextId("refunds");
        JsonObject f = new JsonObject();
        f.addProperty("refund_id", id);
        f.addProperty("refund_sn", String.format("7%011d", id));
        f.addProperty("order_id", num(o, "order_id"));
        f.addProperty("store_id", num(o, "store_id"));
        f.addProperty("buyer_id", num(m, "member_id"));
        f.addProperty("refund_amount", amount);
        f.addProperty("refund_type", type);
        f.addProperty("seller_state", 1);
        f.addProperty("refund_state", 1);
        f.addProperty("goods_state", 1);
        f.addProperty("buyer_message", reason);
        f.addProperty("add_time", now());
        f.addProperty("invoice_no", "");
        r.store.table("refunds").add(f);
        return type == 1 ? "退款申请已提交" : "退货申请已提交";
    }

    static Object receive(Request r) {
        JsonObject o = own(r, r.member());
        needState(o, 30, "该订单不是待收货状态");
        if (openRefund(r, o) != null) throw new ApiError("该订单退货处理中，不能确认收货");
        setState(o, 40);
        o.addProperty("finnshed_time", now());
        return "已确认收货";
    }

    static Object delete(Request r) {
        JsonObject o = own(r, r.member());
        int state = num(o, "order_state");
        if (state != 40 && state != 0) throw new ApiError("只有已完成或已取消的订单可以删除");
        o.addProperty("delete_state", 1);
        return "订单已删除";
    }

    /** goods[<goods_id>][comment] (and [is_praise], 1 good by default) for goods of my finished order; once per order. */
    static Object evaluate(Request r) {
        JsonObject m = r.member();
        JsonObject o = own(r, m);
        needState(o, 40, "订单未完成，暂不能评价");
        if (o.has("evaluation_state") && o.get("evaluation_state").getAsBoolean()) throw new ApiError("该订单已评价");
        List<JsonObject> reviews = new ArrayList<>();
        for (JsonObject line : goodsLines(o)) {
            String prefix = "goods[" + Store.text(line, "goods_id") + "]";
            String comment = r.param(prefix + "[comment]");
            if (comment == null || comment.trim().isEmpty()) continue;
            JsonObject e = new JsonObject();
            e.addProperty("geval_goodsid", num(line, "goods_id"));
            e.addProperty("geval_orderid", num(o, "order_id"));
            e.addProperty("geval_frommemberid", num(m, "member_id"));
            e.addProperty("geval_content", comment.trim());
            e.addProperty("is_praise", "0".equals(r.param(prefix + "[is_praise]")) ? 0 : 1);
            e.addProperty("target_geval_id", 0);
            e.addProperty("root_geval_id", 0);
            e.addProperty("geval_isbuyer", 1);
            e.addProperty("geval_addtime", now());
            reviews.add(e);
        }
        if (reviews.isEmpty()) throw new ApiError("请填写评价内容");
        for (JsonObject e : reviews) {
            JsonObject row = new JsonObject();
            row.addProperty("geval_id", r.store.nextId("evaluations"));
            for (Map.Entry<String, JsonElement> f : e.entrySet()) row.add(f.getKey(), f.getValue());
            r.store.table("evaluations").add(row);
        }
        o.addProperty("evaluation_state", true);
        return "评价成功";
    }

    /** One page of my refund requests, newest first, each with its order's number, time and goods. */
    static Object refundList(Request r) {
        JsonObject m = r.member();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : r.store.where("refunds", "buyer_id", num(m, "member_id"))) {
            if (num(f, "buyer_delete") != 1) rows.add(f);
        }
        rows.sort((a, b) -> num(b, "refund_id") - num(a, "refund_id"));
        JsonArray out = new JsonArray();
        for (JsonObject f : r.store.page(rows, r.intParam("curpage", 1))) out.add(refundView(r, f));
        return out;
    }

    /** A refund with its order's number, time and goods. */
    static JsonObject refundView(Request r, JsonObject f) {
        JsonObject v = f.deepCopy();
        JsonObject o = r.store.find("orders", "order_id", Store.text(f, "order_id"));
        if (o != null) {
            v.addProperty("order_sn", Store.text(o, "order_sn"));
            v.addProperty("order_add_time", Store.text(o, "add_time"));
        }
        v.add("extend_order_goods", o == null ? new JsonArray() : goodsView(r, o));
        return v;
    }

    static JsonObject ownRefund(Request r) {
        JsonObject m = r.member();
        JsonObject f = r.store.find("refunds", "refund_id", r.param("refund_id"));
        if (f == null || num(f, "buyer_id") != num(m, "member_id") || num(f, "buyer_delete") == 1) throw new ApiError("退款单不存在");
        return f;
    }

    /** Withdraws a request the seller has not handled yet. */
    static Object refundCancel(Request r) {
        JsonObject f = ownRefund(r);
        if (num(f, "seller_state") != 1 || num(f, "refund_state") == 3) throw new ApiError("卖家已处理，不能取消");
        r.store.table("refunds").remove(f);
        return "退款申请已取消";
    }

    /** Sends the goods of an agreed return back with a tracking number. */
    static Object returnGoods(Request r) {
        JsonObject f = ownRefund(r);
        if (num(f, "refund_type") != 2 || num(f, "seller_state") != 2 || num(f, "goods_state") != 1 || num(f, "refund_state") == 3) {
            throw new ApiError("该退款单无需寄回商品");
        }
        f.addProperty("invoice_no", r.required("invoice_no", "请填写物流单号"));
        f.addProperty("goods_state", 2);
        f.addProperty("delay_time", now());
        return "退货信息已提交";
    }

    /** Removes a closed (finished or refused) request from my list. */
    static Object refundDelete(Request r) {
        JsonObject f = ownRefund(r);
        if (num(f, "refund_state") != 3) throw new ApiError("退款处理中，不能删除");
        f.addProperty("buyer_delete", 1);
        return "退款单已删除";
    }

    /** The bare address of the tracking page of a shipping code (the app loads the answer's body as it is). */
    static Object trackingUrl(Request r) {
        String code = r.param("shipping_code");
        return new Handler.Raw(r.url(TRACKING_PAGE + "?shipping_code="
                + URLEncoder.encode(code == null ? "" : code.trim(), StandardCharsets.UTF_8)));
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** The shipment of the order with that shipping code: shipped, on its way, signed for once received. */
    static Object trackingPage(Request r) {
        String code = r.param("shipping_code");
        JsonObject o = code == null || code.trim().isEmpty() ? null : r.store.find("orders", "shipping_code", code.trim());
        if (o == null) return page("物流信息", "<p>暂无该运单的物流信息</p>");
        StringBuilder steps = new StringBuilder();
        String shipped = Store.text(o, "shipping_time");
        steps.append("<li>").append(esc(shipped)).append(" 卖家已发货，").append(esc(Store.text(o, "store_name"))).append(" 交付快递</li>");
        steps.append("<li>快件运输中</li>");
        if (num(o, "order_state") == 40) {
            steps.append("<li>").append(esc(Store.text(o, "finnshed_time"))).append(" 已签收</li>");
        } else {
            steps.append("<li>快件派送中，请保持电话畅通</li>");
        }
        return page("物流信息", "<p>运单号：" + esc(code.trim()) + "</p><p>订单号：" + esc(Store.text(o, "order_sn"))
                + "</p><ol id=\"steps\">" + steps + "</ol>");
    }

    /** A form with a comment field per goods of my finished order; it posts to member_evaluation_add and shows the answer. */
    static Object evaluationPage(Request r) {
        JsonObject m = r.store.memberByKey(r.param("key"));
        if (m == null) return page("订单评价", "<p>请先登录</p>");
        JsonObject o = r.store.find("orders", "order_id", r.param("order_id"));
        if (o == null || num(o, "buyer_id") != num(m, "member_id") || num(o, "delete_state") == 1) return page("订单评价", "<p>订单不存在</p>");
        if (num(o, "order_state") != 40) return page("订单评价", "<p>订单未完成，暂不能评价</p>");
        if (o.has("evaluation_state") && o.get("evaluation_state").getAsBoolean()) return page("订单评价", "<p>您已评价过该订单</p>");
        StringBuilder fields = new StringBuilder();
        for (JsonObject g : goodsLines(o)) {
            String name = "goods[" + Store.text(g, "goods_id") + "]";
            fields.append("<fieldset><legend>").append(esc(Store.text(g, "goods_name"))).append("</legend>")
                    .append("<select name=\"").append(name).append("[is_praise]\"><option value=\"1\">好评</option><option value=\"0\">差评</option></select>")
                    .append("<p><input name=\"").append(name).append("[comment]\" value=\"\" maxlength=\"50\" placeholder=\"写下您的评价\"></p></fieldset>");
        }
        return page("订单评价", "<p>订单号：" + esc(Store.text(o, "order_sn")) + "</p>"
                + "<form method=\"post\" action=\"/mobile/index.php?act=member_order&amp;op=member_evaluation_add\">"
                + "<input type=\"hidden\" name=\"key\" value=\"" + esc(r.param("key")) + "\">"
                + "<input type=\"hidden\" name=\"order_id\" value=\"" + num(o, "order_id") + "\">"
                + fields + "<p><button type=\"submit\">提交评价</button></p></form><p id=\"msg\"></p>"
                + "<script>document.forms[0].onsubmit=function(){var f=this;fetch(f.action,{method:'POST',body:new URLSearchParams(new FormData(f))})"
                + ".then(function(a){return a.json()}).then(function(j){document.getElementById('msg').textContent="
                + "j.state==1?j.datas:j.msg});return false;};</script>");
    }
}

// Backend stand-in: the member's own things (wallet, favourites, purchased videos) and a member's works.
package com.torrato.yiyi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The wallet: cash withdrawals (table "pd_cash": the amount leaves available_predeposit and waits
 * in freeze_predeposit), received yimi (member_rec_yimi) turned into balance at 8% or exchanged
 * one for one into yimi to give (member_ava_yimi), and yimi top-ups (table "yimi_recharges"),
 * which are handed to a payment channel and stay unpaid, since no channel is reached here.
 * Also the member's favourites, the videos bought in paid orders, and a member's works on sale
 * and sold (goods_salenum above 0).
 */
public final class MineHandlers {
    /** Withdrawal ways (pdc_type) and the parameter that carries each one's account. */
    private static final String[] ACCOUNTS = {null, "pdc_zhifubao", "pdc_bank_no", "pdc_weixin"};

    private MineHandlers() {
    }

    public static void register(Map<String, Handler> routes) {
        routes.put("member_index/pd_cash_add", MineHandlers::cashAdd);
        routes.put("member_yimi/yimi_tixian", MineHandlers::yimiToBalance);
        routes.put("member_yimi/yimi_exchange", MineHandlers::yimiExchange);
        routes.put("member_yimi/yimi_add", MineHandlers::yimiAdd);
        routes.put("member_favorites/favorites_list", MineHandlers::favorites);
        routes.put("member_index/member_buy_videos", MineHandlers::boughtVideos);
        routes.put("friends_home_page/friends_paintings", r -> works(r, 1, r.intParam("type", 1)));
        routes.put("friends_home_page/friends_videos", r -> works(r, 2, 1));
        routes.put("friends_home_page/friends_clothes", r -> works(r, 3, r.intParam("type", 1)));
    }

    private static int num(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Asks to withdraw pdc_amount to an Alipay (1), bank (2, with its bank name) or WeChat (3) account. */
    static Object cashAdd(Request r) {
        JsonObject m = r.member();
        double amount = money(r.doubleParam("pdc_amount", 0));
        if (amount <= 0) throw new ApiError("请输入提现金额");
        int type = r.intParam("pdc_type", 0);
        if (type < 1 || type > 3) throw new ApiError("请选择提现方式");
        String user = r.required("pdc_bank_user", "请输入姓名");
        String account = r.required(ACCOUNTS[type], "请输入账号");
        String bank = type == 2 ? r.required("pdc_bank_name", "请输入开户行") : "";
        double available = m.get("available_predeposit").getAsDouble();
        if (amount > available) throw new ApiError("余额不足");
        m.addProperty("available_predeposit", money(available - amount));
        m.addProperty("freeze_predeposit", money(amount + (m.has("freeze_predeposit") ? m.get("freeze_predeposit").getAsDouble() : 0)));
        JsonObject c = new JsonObject();
        c.addProperty("pdc_id", r.store.nextId("pd_cash"));
        c.addProperty("pdc_member_id", num(m, "member_id"));
        c.addProperty("pdc_amount", amount);
        c.addProperty("pdc_type", type);
        c.addProperty("pdc_bank_user", user);
        c.addProperty("pdc_account", account);
        c.addProperty("pdc_bank_name", bank);
        c.addProperty("pdc_add_time", LocalDateTime.now().toString());
        c.addProperty("pdc_payment_state", 0);
        r.store.table("pd_cash").add(c);
        return "提现申请已提交";
    }

    /** The member's received yimi to give up (at most what was received), or a refusal. */
    private static int receivedYimi(Request r, JsonObject m, String field) {
        int n = r.intParam(field, 0);
        if (n <= 0) throw new ApiError("请选择数额");
        if (n > num(m, "member_rec_yimi")) throw new ApiError("收到的薏米余额不足，不能兑换");
        return n;
    }

    /** Turns member_rec_yimi received yimi into balance at 8%. */
    static Object yimiToBalance(Request r) {
        JsonObject m = r.member();
        int n = receivedYimi(r, m, "member_rec_yimi");
        double cash = money(n * 0.08);
        if (cash < 1) throw new ApiError("收到的薏米不足，无法兑换");
        m.addProperty("member_rec_yimi", num(m, "member_rec_yimi") - n);
        m.addProperty("available_predeposit", money(m.get("available_predeposit").getAsDouble() + cash));
        return AccountHandlers.memberView(r, m, null);
    }

    /** Exchanges member_exchange_yimi received yimi for as many yimi to give. */
    static Object yimiExchange(Request r) {
        JsonObject m = r.member();
        int n = receivedYimi(r, m, "member_exchange_yimi");
        m.addProperty("member_rec_yimi", num(m, "member_rec_yimi") - n);
        m.addProperty("member_ava_yimi", num(m, "member_ava_yimi") + n);
        return AccountHandlers.memberView(r, m, null);
    }

    /**
     * A top-up of member_add_yimi yimi (one yuan each), unpaid, handed to the channel
     * ymr_payment_code: Alipay gets its order_info and sign, WeChat its prepay parameters,
     * UnionPay a transaction number (the answer's datas as text).
     */
    static Object yimiAdd(Request r) {
        JsonObject m = r.member();
        int n = r.intParam("member_add_yimi", 0);
        if (n <= 0) throw new ApiError("请选择充值金额");
        String code = String.valueOf(r.param("ymr_payment_code"));
        if (!Set.of("alipay", "wxpay", "ylpay").contains(code)) throw new ApiError("请选择支付方式");
        String sn = BuyHandlers.serial();
        JsonObject y = new JsonObject();
        y.addProperty("ymr_id", r.store.nextId("yimi_recharges"));
        y.addProperty("ymr_sn", sn);
        y.addProperty("ymr_member_id", num(m, "member_id"));
        y.addProperty("ymr_amount", n);
        y.addProperty("ymr_payment_code", code);
        y.addProperty("ymr_payment_state", 0);
        r.store.table("yimi_recharges").add(y);
        String fee = String.format("%.2f", (double) n);
        if (code.equals("ylpay")) {
            return String.valueOf(Math.abs(Long.parseLong(PaymentHandlers.sign(sn + System.nanoTime()).substring(0, 15), 16)));
        }
        JsonObject out = new JsonObject();
        out.addProperty("ymr_sn", sn);
        out.addProperty("out_trade_no", sn);
        out.addProperty("total_fee", fee);
        if (code.equals("alipay")) {
            String info = "partner=\"2088000000000000\"&seller_id=\"yiyi@localhost\"&out_trade_no=\"" + sn
                    + "\"&subject=\"薏米充值\"&body=\"" + n + "薏米\"&total_fee=\"" + fee + "\"";
            out.addProperty("order_info", info);
            out.addProperty("sign", Base64.getEncoder().encodeToString(PaymentHandlers.sign(info).getBytes(StandardCharsets.UTF_8)));
        } else {
            out.addProperty("prepayid", "wx" + PaymentHandlers.sign(sn + System.nanoTime()).substring(0, 28));
            out.addProperty("partnerid", "1900000000");
            out.addProperty("noncestr", PaymentHandlers.sign(String.valueOf(System.nanoTime())).substring(0, 32));
            out.addProperty("timestamp", System.currentTimeMillis() / 1000);
            out.addProperty("sign", PaymentHandlers.sign(out.toString()).toUpperCase());
        }
        return out;
    }

    /** The member's favourite goods, newest first, paged. */
    static Object favorites(Request r) {
        JsonObject m = r.member();
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject f : r.store.where("favorites", "member_id", num(m, "member_id"))) {
            JsonObject g = r.store.find("goods", "goods_id", num(f, "goods_id"));
            if (g != null) goods.add(0, g);
        }
        return GoodsHandlers.views(r, r.store.page(goods, r.intParam("curpage", 1)));
    }

    /** The videos in the member's paid orders (order_state 20 and on), each once. */
    static List<JsonObject> videosBought(Store store, int memberId) {
        Set<JsonObject> out = new LinkedHashSet<>();
        for (JsonObject o : store.where("orders", "buyer_id", memberId)) {
            JsonElement items = o.get("extend_order_goods");
            if (num(o, "order_state") < 20 || items == null || !items.isJsonArray()) continue;
            for (JsonElement i : items.getAsJsonArray()) {
                JsonObject g = store.find("goods", "goods_id", num(i.getAsJsonObject(), "goods_id"));
                if (g != null && num(g, "gc_id_1") == 2) out.add(g);
            }
        }
        return new ArrayList<>(out);
    }

    static Object boughtVideos(Request r) {
        return GoodsHandlers.views(r, videosBought(r.store, num(r.member(), "member_id")));
    }

    /** member_id's goods of one kind: type 1 on sale, 2 sold; newest first, paged. */
    static Object works(Request r, int kind, int type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : r.store.where("goods", "member_id", r.intParam("member_id", -1))) {
            if (num(g, "gc_id_1") != kind) continue;
            boolean onSale = num(g, "goods_state") == 1 && num(g, "goods_storage") > 0;
            if (type == 2 ? num(g, "goods_salenum") > 0 : onSale) rows.add(0, g);
        }
        return GoodsHandlers.views(r, r.store.page(rows, r.intParam("curpage", 1)));
    }
}

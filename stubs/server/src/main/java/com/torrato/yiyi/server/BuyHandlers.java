// Backend stand-in: checkout (order preview, freight, orders built with voucher and balance) and vouchers.
package com.torrato.yiyi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Checkout: buy_step1 (the lines by store and the default address), change_address (freight per
 * store for a city), buy_step2 (one order per store under one pay_sn, with a voucher and balance
 * taken off; what is left is api_pay_amount), and the voucher lists.
 * Orders go to table "orders" with OrderModel's fields; order_state 10 unpaid, 20 paid (to ship),
 * 30 shipped, 40 done (a paid video is done at once). Vouchers: table "vouchers", voucher_type 1
 * video, 2 general; voucher_state 1 unused, 2 used, 3 expired (past voucher_end_date).
 */
public final class BuyHandlers {
    /** A store's goods total from which shipping is free. */
    static final double FREE_FREIGHT = 500;
    static final double FREIGHT_NEAR = 8;
    static final double FREIGHT_FAR = 12;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static int serial;

    private BuyHandlers() {
    }

    public static void register(Map<String, Handler> routes) {
        routes.put("member_buy/buy_step1", BuyHandlers::step1);
        routes.put("member_buy/change_address", BuyHandlers::changeAddress);
        routes.put("member_buy/buy_step2", BuyHandlers::step2);
        routes.put("member_buy/member_availablevoucher_list", BuyHandlers::availableVouchers);
        routes.put("member_buy/member_avavideovoucher_list", BuyHandlers::videoVouchers);
        routes.put("member_index/member_voucher_list", BuyHandlers::vouchers);
    }

    /** One thing bought: the goods, how many, and its cart row when bought from the cart. */
    record Line(JsonObject goods, int num, JsonObject cart) {
        int storeId() {
            return CartHandlers.intField(goods, "store_id");
        }

        double sum() {
            return CartHandlers.money(num * goods.get("goods_price").getAsDouble());
        }
    }

    /** "cart_id|num,..." of the member's cart (ifcart) or "goods_id|num" bought at once. */
    static List<Line> lines(Request r, JsonObject m, String ids, boolean ifcart) {
        List<Line> out = new ArrayList<>();
        for (String item : ids.split(",")) {
            String[] p = item.trim().split("\\|");
            JsonObject cart = null;
            String goodsId = p[0];
            if (ifcart) {
                for (JsonObject c : CartHandlers.rows(r, m)) {
                    if (p[0].equals(Store.text(c, "cart_id"))) cart = c;
                }
                if (cart == null) throw new ApiError("购物车中没有该商品");
                goodsId = Store.text(cart, "goods_id");
            }
            JsonObject g = CartHandlers.goods(r.store, goodsId);
            if (CartHandlers.intField(g, "store_id") == CartHandlers.intField(m, "member_id")) throw new ApiError("不能购买自己的商品");
            int num;
            try {
                num = Integer.parseInt(p[1].trim());
            } catch (RuntimeException e) {
                num = cart != null ? CartHandlers.intField(cart, "goods_num") : 1;
            }
            CartHandlers.checkQuantity(g, num);
            out.add(new Line(g, num, cart));
        }
        return out;
    }

    static Map<Integer, List<Line>> byStore(List<Line> lines) {
        Map<Integer, List<Line>> out = new LinkedHashMap<>();
        for (Line l : lines) out.computeIfAbsent(l.storeId(), k -> new ArrayList<>()).add(l);
        return out;
    }

    /** The province of a city id, or null. */
    static String province(Store store, String cityId) {
        JsonObject city = store.find("areas", "area_id", cityId);
        return city == null ? null : Store.text(city, "area_parent_id");
    }

    /**
     * A store's freight to a city: nothing for videos only or from FREE_FREIGHT on, else
     * FREIGHT_NEAR within the seller's province and FREIGHT_FAR beyond it.
     */
    static double freight(Store store, int storeId, List<Line> lines, String cityId) {
        double total = 0;
        boolean ships = false;
        for (Line l : lines) {
            total += l.sum();
            ships |= CartHandlers.intField(l.goods(), "gc_id_1") != 2;
        }
        if (!ships || total >= FREE_FREIGHT) return 0;
        JsonObject seller = store.find("members", "member_id", storeId);
        String from = seller == null ? null : province(store, Store.text(seller, "member_cityid"));
        return from != null && from.equals(province(store, cityId)) ? FREIGHT_NEAR : FREIGHT_FAR;
    }

    static Object step1(Request r) {
        JsonObject m = r.member();
        String ids = r.required("cart_id", "请选择商品");
        boolean ifcart = r.intParam("ifcart", 0) == 1;
        List<JsonObject> views = new ArrayList<>();
        for (Line l : lines(r, m, ids, ifcart)) {
            views.add(CartHandlers.lineView(r, l.goods(), l.num(), l.cart() == null ? 0 : CartHandlers.intField(l.cart(), "cart_id"), CartHandlers.intField(m, "member_id")));
        }
        JsonObject out = new JsonObject();
        out.add("store_cart_list", CartHandlers.byStore(r, views));
        JsonObject address = AddressHandlers.defaultAddress(r.store, CartHandlers.intField(m, "member_id"));
        if (address != null) out.add("address_info", AddressHandlers.view(r.store, address));
        out.addProperty("freight_hash", Base64.getUrlEncoder().encodeToString(((ifcart ? 1 : 0) + ";" + ids).getBytes(StandardCharsets.UTF_8)));
        out.addProperty("available_predeposit", m.get("available_predeposit").getAsDouble());
        return out;
    }

    /** Freight of each store of the previewed purchase (freight_hash) to the city. */
    static Object changeAddress(Request r) {
        JsonObject m = r.member();
        String[] hash;
        try {
            hash = new String(Base64.getUrlDecoder().decode(r.required("freight_hash", "订单信息有误")), StandardCharsets.UTF_8).split(";", 2);
        } catch (IllegalArgumentException e) {
            throw new ApiError("订单信息有误");
        }
        if (hash.length < 2) throw new ApiError("订单信息有误");
        String cityId = r.param("city_id");
        if (province(r.store, cityId) == null) throw new ApiError("请选择有效的收货地区");
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, List<Line>> e : byStore(lines(r, m, hash[1], "1".equals(hash[0]))).entrySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("store_id", e.getKey());
            s.addProperty("store_freight", String.format("%.2f", freight(r.store, e.getKey(), e.getValue(), cityId)));
            list.add(s);
        }
        JsonObject out = new JsonObject();
        out.add("freight_list", list);
        out.addProperty("offpay_hash", r.param("freight_hash"));
        return out;
    }

    static boolean expired(JsonObject v) {
        return LocalDate.parse(Store.text(v, "voucher_end_date")).isBefore(LocalDate.now());
    }

    /** The member's vouchers as shown: an unused one past its end date shows as expired (3). */
    static JsonObject voucherView(JsonObject v) {
        JsonObject out = v.deepCopy();
        if (CartHandlers.intField(v, "voucher_state") == 1 && expired(v)) out.addProperty("voucher_state", 3);
        return out;
    }

    /** Unused, unexpired vouchers of the member of that type (1 video, 2 general) usable for amount (null: any amount). */
    static List<JsonObject> usable(Request r, JsonObject m, int type, Double amount) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : r.store.where("vouchers", "voucher_owner_id", CartHandlers.intField(m, "member_id"))) {
            if (CartHandlers.intField(v, "voucher_state") == 1 && !expired(v) && CartHandlers.intField(v, "voucher_type") == type
                    && (amount == null || v.get("voucher_limit").getAsDouble() <= amount)) out.add(v);
        }
        return out;
    }

    static JsonArray views(List<JsonObject> vouchers) {
        JsonArray out = new JsonArray();
        for (JsonObject v : vouchers) out.add(voucherView(v));
        return out;
    }

    static Object vouchers(Request r) {
        return views(r.store.where("vouchers", "voucher_owner_id", CartHandlers.intField(r.member(), "member_id")));
    }

    static Object availableVouchers(Request r) {
        return views(usable(r, r.member(), 2, r.doubleParam("order_amount", 0)));
    }

    static Object videoVouchers(Request r) {
        return views(usable(r, r.member(), 1, null));
    }

    static synchronized String serial() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++serial % 10000);
    }

    /**
     * Builds the orders: checks everything first (lines, address, voucher, pay password, balance),
     * then takes the voucher and the balance, lowers the stock, empties the bought cart rows.
     */
    static Object step2(Request r) {
        JsonObject m = r.member();
        int memberId = CartHandlers.intField(m, "member_id");
        boolean video = r.intParam("is_video", 0) == 1;
        List<Line> lines = lines(r, m, r.required("cart_id", "请选择商品"), r.intParam("ifcart", 0) == 1);
        JsonObject address = null;
        if (video) {
            for (Line l : lines) {
                if (CartHandlers.intField(l.goods(), "gc_id_1") != 2) throw new ApiError("该商品不是视频");
            }
        } else {
            for (JsonObject a : r.store.where("addresses", "member_id", memberId)) {
                if (String.valueOf(r.param("address_id")).equals(Store.text(a, "address_id"))) address = AddressHandlers.view(r.store, a);
            }
            if (address == null) throw new ApiError("请选择收货地址");
        }
        Map<Integer, List<Line>> stores = byStore(lines);
        Map<Integer, Double> freights = new LinkedHashMap<>();
        double total = 0;
        for (Map.Entry<Integer, List<Line>> e : stores.entrySet()) {
            double f = video ? 0 : freight(r.store, e.getKey(), e.getValue(), Store.text(address, "city_id"));
            freights.put(e.getKey(), f);
            for (Line l : e.getValue()) total += l.sum();
            total += f;
        }
        total = CartHandlers.money(total);

        JsonObject voucher = null;
        String code = r.param("voucher");
        if (code != null && !code.trim().isEmpty()) {
            String[] p = code.split("\\|");
            double price;
            try {
                price = Double.parseDouble(p[p.length - 1]);
            } catch (RuntimeException e) {
                throw new ApiError("礼券不可用");
            }
            for (JsonObject v : usable(r, m, video ? 1 : 2, total)) {
                if (voucher == null && Math.abs(v.get("voucher_price").getAsDouble() - price) < 0.005) voucher = v;
            }
            if (voucher == null) throw new ApiError("礼券不可用");
        }
        double discount = voucher == null ? 0 : Math.min(voucher.get("voucher_price").getAsDouble(), total);

        double pd = 0;
        if (r.intParam("pd_pay", 0) == 1) {
            String pwd = Store.text(m, "member_paypwd");
            if (pwd == null || pwd.isEmpty()) throw new ApiError("请先设置支付密码");
            if (!pwd.equals(r.param("member_paypwd"))) throw new ApiError("支付密码错误");
            double want = CartHandlers.money(r.doubleParam("pd_amount", 0));
            if (want <= 0) throw new ApiError("请输入使用的余额");
            if (want > m.get("available_predeposit").getAsDouble()) throw new ApiError("余额不足");
            pd = Math.min(want, CartHandlers.money(total - discount));
        }

        String paySn = serial();
        String now = LocalDateTime.now().format(TIME);
        double discountLeft = discount;
        double pdLeft = pd;
        double toPay = 0;
        JsonObject first = null;
        for (Map.Entry<Integer, List<Line>> e : stores.entrySet()) {
            JsonObject o = new JsonObject();
            JsonObject store = CartHandlers.storeView(r, e.getKey());
            o.addProperty("order_id", r.store.nextId("orders"));
            o.addProperty("order_sn", serial());
            o.addProperty("pay_sn", paySn);
            o.addProperty("buyer_id", memberId);
            o.addProperty("buyer_name", Store.text(m, "member_name"));
            for (String f : new String[]{"store_id", "store_name", "store_avatar"}) o.add(f, store.get(f));
            o.addProperty("add_time", now);
            JsonArray goods = new JsonArray();
            double amount = 0;
            int count = 0;
            for (Line l : e.getValue()) {
                JsonObject g = l.goods();
                JsonObject og = new JsonObject();
                for (String f : new String[]{"goods_id", "goods_name", "gc_id_1", "goods_size", "goods_material", "goods_video_time"}) {
                    if (g.has(f)) og.add(f, g.get(f).deepCopy());
                }
                og.addProperty("goods_price", g.get("goods_price").getAsDouble());
                og.addProperty("goods_pay_price", l.sum());
                og.addProperty("goods_num", l.num());
                og.addProperty("goods_image_url", r.url(Store.text(g, "goods_image")));
                og.addProperty("member_nick", store.get("store_name").getAsString());
                goods.add(og);
                amount += l.sum();
                count += l.num();
            }
            o.add("extend_order_goods", goods);
            o.addProperty("order_goods_num", count);
            o.addProperty("goods_amount", CartHandlers.money(amount));
            o.addProperty("shipping_fee", freights.get(e.getKey()));
            double orderAmount = CartHandlers.money(amount + freights.get(e.getKey()));
            double v = Math.min(discountLeft, orderAmount);
            discountLeft -= v;
            orderAmount = CartHandlers.money(orderAmount - v);
            double p = Math.min(pdLeft, orderAmount);
            pdLeft = CartHandlers.money(pdLeft - p);
            double left = CartHandlers.money(orderAmount - p);
            toPay += left;
            o.addProperty("voucher_price", CartHandlers.money(v));
            o.addProperty("order_amount", orderAmount);
            o.addProperty("pd_amount", p);
            o.addProperty("api_pay_amount", left);
            o.addProperty("is_video", video ? 1 : 0);
            if (left == 0) {
                o.addProperty("payment_code", p > 0 ? "predeposit" : "voucher");
                o.addProperty("payment_name", p > 0 ? "余额支付" : "礼券支付");
                o.addProperty("payment_time", now);
                OrderHandlers.setState(o, video ? 40 : 20);
            } else {
                o.addProperty("payment_code", "online");
                o.addProperty("payment_name", "在线支付");
                OrderHandlers.setState(o, 10);
            }
            o.addProperty("evaluation_state", false);
            o.addProperty("refund_state", 0);
            o.addProperty("lock_state", 0);
            o.addProperty("delete_state", 0);
            if (address != null) {
                o.addProperty("address_id", Store.text(address, "address_id"));
                JsonObject to = address.deepCopy();
                to.addProperty("reciver_name", Store.text(address, "true_name"));
                to.addProperty("address", Store.text(address, "area_info") + " " + Store.text(address, "address"));
                o.add("reciver_info", to);
            }
            r.store.table("orders").add(o);
            if (first == null) first = o;
        }

        if (voucher != null) {
            voucher.addProperty("voucher_state", 2);
            voucher.addProperty("voucher_order_id", CartHandlers.intField(first, "order_id"));
        }
        m.addProperty("available_predeposit", CartHandlers.money(m.get("available_predeposit").getAsDouble() - pd));
        for (Line l : lines) {
            JsonObject g = l.goods();
            if (CartHandlers.intField(g, "gc_id_1") != 2) g.addProperty("goods_storage", CartHandlers.intField(g, "goods_storage") - l.num());
            g.addProperty("goods_salenum", (g.has("goods_salenum") ? CartHandlers.intField(g, "goods_salenum") : 0) + l.num());
            if (l.cart() != null) r.store.table("cart").remove(l.cart());
        }

        JsonObject out = new JsonObject();
        out.addProperty("pay_sn", paySn);
        out.add("order_sn", first.get("order_sn"));
        out.add("order_id", first.get("order_id"));
        out.addProperty("order_amount", CartHandlers.money(total - discount));
        out.addProperty("pd_amount", pd);
        out.addProperty("api_pay_amount", CartHandlers.money(toPay));
        return out;
    }
}

// Backend stand-in: the member's shopping cart (list by store, add, delete, change quantity).
package com.torrato.yiyi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cart: table "cart" (cart_id, buyer_id, goods_id, goods_num). A store is the member who sells
 * the goods (store_id = the seller's member_id, shown by the seller's nick and avatar).
 */
public final class CartHandlers {
    private CartHandlers() {
    }

    public static void register(Map<String, Handler> routes) {
        routes.put("member_cart/cart_list", CartHandlers::list);
        routes.put("member_cart/cart_del", CartHandlers::delete);
        routes.put("member_cart/cart_edit_quantity", CartHandlers::editQuantity);
    }

    static int intField(JsonObject row, String field) {
        return row.get(field).getAsInt();
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Goods on sale with that id, or a refusal. */
    static JsonObject goods(Store store, Object goodsId) {
        JsonObject g = store.find("goods", "goods_id", goodsId);
        if (g == null || !"1".equals(Store.text(g, "goods_state"))) throw new ApiError("商品不存在或已下架");
        return g;
    }

    /** Refuses a quantity below 1, or above the stock of goods that ship (a video has no stock). */
    static void checkQuantity(JsonObject g, int num) {
        if (num < 1) throw new ApiError("购买数量不能小于1");
        if (intField(g, "gc_id_1") != 2 && num > intField(g, "goods_storage")) throw new ApiError("库存不足");
    }

    /** The store a seller's goods are listed under: id, name, avatar. */
    static JsonObject storeView(Request r, int storeId) {
        JsonObject seller = r.store.find("members", "member_id", storeId);
        JsonObject s = new JsonObject();
        s.addProperty("store_id", storeId);
        s.addProperty("store_name", seller == null ? "" : Store.text(seller, "member_nick"));
        s.addProperty("member_nick", s.get("store_name").getAsString());
        s.addProperty("store_avatar", seller == null ? "" : r.url(Store.text(seller, "member_avatar")));
        return s;
    }

    /** One line (a cart row or a goods bought at once) as the app's CartModel reads it. */
    static JsonObject lineView(Request r, JsonObject g, int num, int cartId, int buyerId) {
        JsonObject c = new JsonObject();
        c.addProperty("cart_id", cartId);
        c.addProperty("buyer_id", buyerId);
        for (String f : new String[]{"goods_id", "goods_name", "gc_id_1", "store_id", "goods_storage", "goods_size", "goods_jingle"}) {
            if (g.has(f)) c.add(f, g.get(f).deepCopy());
        }
        c.addProperty("goods_price", g.get("goods_price").getAsDouble());
        c.addProperty("goods_num", num);
        c.addProperty("goods_sum", money(num * g.get("goods_price").getAsDouble()));
        c.addProperty("goods_image_url", r.url(Store.text(g, "goods_image")));
        c.addProperty("store_name", storeView(r, intField(g, "store_id")).get("store_name").getAsString());
        return c;
    }

    /** Lines grouped by store, in the order the stores first appear, with each store's count and total. */
    static JsonArray byStore(Request r, List<JsonObject> lines) {
        Map<Integer, JsonObject> stores = new LinkedHashMap<>();
        for (JsonObject line : lines) {
            JsonObject s = stores.computeIfAbsent(intField(line, "store_id"), k -> {
                JsonObject v = storeView(r, k);
                v.add("cart_list", new JsonArray());
                v.addProperty("store_goods_sum", 0);
                v.addProperty("store_goods_total", 0.0);
                v.addProperty("free_freight_list", "满" + (int) BuyHandlers.FREE_FREIGHT + "元免运费");
                return v;
            });
            s.getAsJsonArray("cart_list").add(line);
            s.addProperty("store_goods_sum", intField(s, "store_goods_sum") + intField(line, "goods_num"));
            s.addProperty("store_goods_total", money(s.get("store_goods_total").getAsDouble() + line.get("goods_sum").getAsDouble()));
        }
        JsonArray out = new JsonArray();
        stores.values().forEach(out::add);
        return out;
    }

    static List<JsonObject> rows(Request r, JsonObject member) {
        return r.store.where("cart", "buyer_id", intField(member, "member_id"));
    }

    static Object list(Request r) {
        JsonObject m = r.member();
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject c : rows(r, m)) {
            JsonObject g = r.store.find("goods", "goods_id", Store.text(c, "goods_id"));
            if (g != null) lines.add(lineView(r, g, intField(c, "goods_num"), intField(c, "cart_id"), intField(m, "member_id")));
        }
        return byStore(r, lines);
    }

    /** Deletes the member's cart rows of the comma-separated ids. */
    static Object delete(Request r) {
        JsonObject m = r.member();
        List<JsonObject> gone = new ArrayList<>();
        for (String cartId : r.required("cart_id", "请选择要删除的商品").split(",")) {
            for (JsonObject c : rows(r, m)) {
                if (cartId.trim().equals(Store.text(c, "cart_id"))) gone.add(c);
            }
        }
        if (gone.isEmpty()) throw new ApiError("购物车中没有该商品");
        r.store.table("cart").removeAll(gone);
        return "删除成功";
    }

    static Object editQuantity(Request r) {
        JsonObject m = r.member();
        String cartId = r.required("cart_id", "请选择商品");
        for (JsonObject c : rows(r, m)) {
            if (cartId.equals(Store.text(c, "cart_id"))) {
                int num = r.intParam("quantity", 0);
                checkQuantity(goods(r.store, Store.text(c, "goods_id")), num);
                c.addProperty("goods_num", num);
                return String.valueOf(num);
            }
        }
        throw new ApiError("购物车中没有该商品");
    }
}

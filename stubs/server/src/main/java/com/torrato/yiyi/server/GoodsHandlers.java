// Backend stand-in: goods (paintings, videos, clothing) lists and details, reviews and replies,
// likes, favourites, shares, forwards to the art circle, add to cart, and the spec page.
package com.torrato.yiyi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Goods of three kinds (gc_id_1: 1 painting, 2 video, 3 clothing) in table "goods", with image
 * paths that answers turn into full URLs. Reviews and replies share table "evaluations": a reply
 * has target_geval_id (the entry it answers) and root_geval_id (the review whose thread it is in).
 * A goods' store_id and member_id are its seller's member_id. Likes live in "attitudes", favourites
 * in "favorites", forwards in "traces" (trace_from 7), cart rows in "cart" (see CartHandlers).
 */
public final class GoodsHandlers {
    /** gc_sort 1..5: newest, hottest, most liked, most disliked, cheapest. */
    private static final List<Comparator<JsonObject>> SORTS = List.of(
            Comparator.comparing((JsonObject g) -> Store.text(g, "goods_addtime")).reversed(),
            Comparator.comparing((JsonObject g) -> num(g, "goods_click")).reversed(),
            Comparator.comparing((JsonObject g) -> num(g, "goods_praise_num")).reversed(),
            Comparator.comparing((JsonObject g) -> num(g, "goods_despise_num")).reversed(),
            Comparator.comparing((JsonObject g) -> g.get("goods_price").getAsDouble()));

    private GoodsHandlers() {
    }

    public static void register(Map<String, Handler> routes) {
        routes.put("paintings/paintings_list", r -> list(r, 1));
        routes.put("videos/videos_list", r -> list(r, 2));
        routes.put("art_clothes/art_clothes_list", r -> list(r, 3));
        routes.put("paintings/paintings_info", r -> detail(r, 1));
        routes.put("videos/videos_info", r -> detail(r, 2));
        routes.put("goods/goods_info", r -> detail(r, 3));
        routes.put("goods/goods_evaluation", GoodsHandlers::evaluations);
        routes.put("goods/goods_evaluation_responds", GoodsHandlers::responds);
        routes.put("member_index/member_responds_add", GoodsHandlers::respondsAdd);
        routes.put("member_index/member_attitudes", GoodsHandlers::attitude);
        routes.put("member_favorites/favorites_add", GoodsHandlers::favoritesAdd);
        routes.put("member_favorites/favorites_del", GoodsHandlers::favoritesDel);
        routes.put("goods/member_share", GoodsHandlers::share);
        routes.put("member_index/member_traces_goods", GoodsHandlers::forward);
        routes.put("member_cart/cart_add", GoodsHandlers::cartAdd);
        routes.put("/wap/tmpl/product_detailoftht.html", GoodsHandlers::specPage);
    }

    private static int num(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The goods of the goods_id parameter (on sale or not), or a refusal. */
    public static JsonObject goods(Request r) {
        JsonObject g = r.store.find("goods", "goods_id", r.intParam("goods_id", -1));
        if (g == null) throw new ApiError("商品不存在");
        return g;
    }

    /** Goods rows as GoodsModel reads them. */
    static JsonArray views(Request r, List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject g : rows) out.add(view(r, g));
        return out;
    }

    /** A goods as GoodsModel reads it: images and goods_image_url as full URLs, the seller's nick. */
    public static JsonObject view(Request r, JsonObject g) {
        JsonObject out = g.deepCopy();
        JsonArray images = new JsonArray();
        if (g.has("images")) for (JsonElement p : g.getAsJsonArray("images")) images.add(r.url(p.getAsString()));
        else images.add(r.url(Store.text(g, "goods_image")));
        out.add("images", images);
        out.addProperty("goods_image_url", r.url(Store.text(g, "goods_image")));
        out.addProperty("goods_image", r.url(Store.text(g, "goods_image")));
        JsonObject seller = r.store.find("members", "member_id", num(g, "member_id"));
        out.addProperty("member_nick", seller == null ? "" : Store.text(seller, "member_nick"));
        return out;
    }

    /** Whether class gcId is the goods' class or one above it in goods_classes. */
    private static boolean inClass(Request r, JsonObject g, int gcId) {
        int id = num(g, "gc_id");
        for (int depth = 0; depth < 5 && id > 0; depth++) {
            if (id == gcId) return true;
            JsonObject c = r.store.find("goods_classes", "gc_id", id);
            id = c == null ? 0 : num(c, "gc_parent_id");
        }
        return false;
    }

    /** One kind's goods on sale, of the class gc_id (the kind itself, or a class and those under it), sorted by gc_sort, paged. */
    static Object list(Request r, int kind) {
        int gcId = r.intParam("gc_id", kind);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : r.store.where("goods", "gc_id_1", kind)) {
            if (num(g, "goods_state") == 1 && (gcId == kind || inClass(r, g, gcId))) rows.add(g);
        }
        int sort = r.intParam("gc_sort", 1);
        rows.sort(SORTS.get(sort >= 1 && sort <= SORTS.size() ? sort - 1 : 0)
                .thenComparing((JsonObject g) -> -num(g, "goods_id")));
        return views(r, r.store.page(rows, r.intParam("curpage", 1)));
    }

    /**
     * A goods of that kind with its seller, its newest three reviews,
     * review counts, and the asking member's favourite and like state; counts a click.
     */
    static Object detail(Request r, int kind) {
        JsonObject g = goods(r);
        if (num(g, "gc_id_1") != kind) throw new ApiError("商品不存在");
        g.addProperty("goods_click", num(g, "goods_click") + 1);
        JsonObject out = view(r, g);
        JsonObject seller = r.store.find("members", "member_id", num(g, "member_id"));
        if (seller != null) out.add("seller_info", AccountHandlers.memberView(r, seller, null));
        List<JsonObject> reviews = reviews(r, num(g, "goods_id"));
        int good = 0;
        for (JsonObject e : reviews) good += num(e, "is_praise");
        out.addProperty("goods_praise_count", good);
        out.addProperty("goods_bad_count", reviews.size() - good);
        JsonArray evals = new JsonArray();
        for (JsonObject e : reviews.subList(0, Math.min(3, reviews.size()))) evals.add(evaluationView(r, e, true));
        out.add("evaluations", evals);
        int memberId = r.intParam("member_id", 0);
        JsonObject fav = favorite(r, memberId, num(g, "goods_id"));
        out.addProperty("is_favorites", fav == null ? 0 : 1);
        out.addProperty("fav_id", fav == null ? 0 : num(fav, "fav_id"));
        JsonObject att = attitudeOf(r, memberId, num(g, "goods_id"));
        out.addProperty("praise_state", att == null ? 0 : num(att, "is_praise") == 1 ? 1 : 2);
        out.addProperty("share_goods", r.url("/wap/tmpl/product_detailoftht.html?goods_id=" + num(g, "goods_id")));
        return out;
    }

    /** The goods' top-level reviews, newest first. */
    private static List<JsonObject> reviews(Request r, int goodsId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : r.store.where("evaluations", "geval_goodsid", goodsId)) {
            if (num(e, "target_geval_id") == 0) out.add(0, e);
        }
        return out;
    }

    /** The replies in a review's thread, oldest first. */
    private static List<JsonObject> thread(Request r, int rootId) {
        return r.store.where("evaluations", "root_geval_id", rootId);
    }

    /** An entry as EvaluationModel reads it: author and answered member; a review with its whole thread. */
    private static JsonObject evaluationView(Request r, JsonObject e, boolean withThread) {
        JsonObject out = e.deepCopy();
        JsonObject from = r.store.find("members", "member_id", num(e, "geval_frommemberid"));
        out.addProperty("geval_frommembername", from == null ? "" : Store.text(from, "member_nick"));
        if (from != null) out.add("evaler_info", AccountHandlers.memberView(r, from, null));
        JsonObject target = r.store.find("evaluations", "geval_id", num(e, "target_geval_id"));
        JsonObject to = target == null ? null : r.store.find("members", "member_id", num(target, "geval_frommemberid"));
        if (to != null) out.add("target_evaler_info", AccountHandlers.memberView(r, to, null));
        if (withThread) {
            JsonArray responds = new JsonArray();
            for (JsonObject reply : thread(r, num(e, "geval_id"))) responds.add(evaluationView(r, reply, false));
            out.add("responds", responds);
        }
        return out;
    }

    /** A goods' reviews, by type 1 all, 2 by buyers, 3 good, 4 bad; paged. Each carries its whole thread. */
    static Object evaluations(Request r) {
        int type = r.intParam("type", 1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : reviews(r, num(goods(r), "goods_id"))) {
            if (type == 1 || type == 2 && num(e, "geval_isbuyer") == 1
                    || type == 3 && num(e, "is_praise") == 1 || type == 4 && num(e, "is_praise") == 0) rows.add(e);
        }
        JsonArray out = new JsonArray();
        for (JsonObject e : r.store.page(rows, r.intParam("curpage", 1))) out.add(evaluationView(r, e, true));
        return out;
    }

    /** The thread of a review (target_geval_id: the review, or any reply in it), paged. */
    static Object responds(Request r) {
        JsonObject e = r.store.find("evaluations", "geval_id", r.intParam("target_geval_id", -1));
        if (e == null) throw new ApiError("评价不存在");
        int root = num(e, "root_geval_id") == 0 ? num(e, "geval_id") : num(e, "root_geval_id");
        JsonArray out = new JsonArray();
        for (JsonObject reply : r.store.page(thread(r, root), r.intParam("curpage", 1))) out.add(evaluationView(r, reply, false));
        return out;
    }

    /** Whether the member has an order holding the goods (a row of "orders" or of its extend_order_goods). */
    private static boolean bought(Request r, int memberId, int goodsId) {
        for (JsonObject o : r.store.where("orders", "buyer_id", memberId)) {
            if (num(o, "goods_id") == goodsId) return true;
            JsonElement items = o.get("extend_order_goods");
            if (items != null && items.isJsonArray()) {
                for (JsonElement i : items.getAsJsonArray()) if (num(i.getAsJsonObject(), "goods_id") == goodsId) return true;
            }
        }
        return false;
    }

    /** target_geval_id 0: a new review of goods_id (is_praise 1 good, 0 bad); else a reply in that entry's thread. */
    static Object respondsAdd(Request r) {
        JsonObject m = r.member();
        String content = r.required("geval_content", "请输入内容");
        int targetId = r.intParam("target_geval_id", 0);
        JsonObject e = new JsonObject();
        e.addProperty("geval_id", r.store.nextId("evaluations"));
        int memberId = m.get("member_id").getAsInt();
        if (targetId == 0) {
            int goodsId = num(goods(r), "goods_id");
            e.addProperty("geval_goodsid", goodsId);
            e.addProperty("geval_frommemberid", memberId);
            e.addProperty("geval_content", content);
            e.addProperty("is_praise", r.intParam("is_praise", 1) == 0 ? 0 : 1);
            e.addProperty("target_geval_id", 0);
            e.addProperty("root_geval_id", 0);
            e.addProperty("geval_isbuyer", bought(r, memberId, goodsId) ? 1 : 0);
        } else {
            JsonObject target = r.store.find("evaluations", "geval_id", targetId);
            if (target == null) throw new ApiError("评价不存在");
            e.addProperty("geval_goodsid", num(target, "geval_goodsid"));
            e.addProperty("geval_frommemberid", memberId);
            e.addProperty("geval_content", content);
            e.addProperty("is_praise", 1);
            e.addProperty("target_geval_id", targetId);
            e.addProperty("root_geval_id", num(target, "root_geval_id") == 0 ? targetId : num(target, "root_geval_id"));
            e.addProperty("geval_isbuyer", 0);
        }
        e.addProperty("geval_addtime", now());
        r.store.table("evaluations").add(e);
        return targetId == 0 ? "评价成功" : "回复成功";
    }

    private static JsonObject attitudeOf(Request r, int memberId, int goodsId) {
        for (JsonObject a : r.store.where("attitudes", "member_id", memberId)) {
            if (num(a, "goods_id") == goodsId) return a;
        }
        return null;
    }

    /** Like (is_praise 1) or dislike (0); the same again takes it back. Answers the new praise_state: 0 none, 1 like, 2 dislike. */
    static Object attitude(Request r) {
        int memberId = r.member().get("member_id").getAsInt();
        JsonObject g = goods(r);
        int praise = r.intParam("is_praise", 1) == 0 ? 0 : 1;
        JsonObject a = attitudeOf(r, memberId, num(g, "goods_id"));
        if (a != null) {
            String field = num(a, "is_praise") == 1 ? "goods_praise_num" : "goods_despise_num";
            g.addProperty(field, num(g, field) - 1);
            r.store.table("attitudes").remove(a);
            if (num(a, "is_praise") == praise) return "0";
        }
        a = new JsonObject();
        a.addProperty("attitude_id", r.store.nextId("attitudes"));
        a.addProperty("member_id", memberId);
        a.addProperty("goods_id", num(g, "goods_id"));
        a.addProperty("is_praise", praise);
        r.store.table("attitudes").add(a);
        String field = praise == 1 ? "goods_praise_num" : "goods_despise_num";
        g.addProperty(field, num(g, field) + 1);
        return praise == 1 ? "1" : "2";
    }

    private static JsonObject favorite(Request r, int memberId, int goodsId) {
        for (JsonObject f : r.store.where("favorites", "member_id", memberId)) {
            if (num(f, "goods_id") == goodsId) return f;
        }
        return null;
    }

    static Object favoritesAdd(Request r) {
        int memberId = r.member().get("member_id").getAsInt();
        JsonObject g = goods(r);
        if (favorite(r, memberId, num(g, "goods_id")) != null) throw new ApiError("已收藏过该商品");
        JsonObject f = new JsonObject();
        f.addProperty("fav_id", r.store.nextId("favorites"));
        f.addProperty("member_id", memberId);
        f.addProperty("goods_id", num(g, "goods_id"));
        f.addProperty("gc_id_1", num(g, "gc_id_1"));
        f.addProperty("fav_time", System.currentTimeMillis() / 1000);
        r.store.table("favorites").add(f);
        return "收藏成功";
    }

    /** Removes the member's favourites of goods_id (one id, or several separated by commas). */
    static Object favoritesDel(Request r) {
        int memberId = r.member().get("member_id").getAsInt();
        int removed = 0;
        for (String id : r.required("goods_id", "请选择商品").split(",")) {
            try {
                JsonObject f = favorite(r, memberId, Integer.parseInt(id.trim()));
                if (f != null && r.store.table("favorites").remove(f)) removed++;
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        if (removed == 0) throw new ApiError("未收藏该商品");
        return "已取消收藏";
    }

    /** Counts a share (no key is sent); answers the new share count. */
    static Object share(Request r) {
        JsonObject g = goods(r);
        g.addProperty("goods_share_num", num(g, "goods_share_num") + 1);
        return String.valueOf(num(g, "goods_share_num"));
    }

    /** Forwards the goods to the member's art circle: a trace with trace_from 7 and trace_goods_id. */
    static Object forward(Request r) {
        JsonObject m = r.member();
        JsonObject g = goods(r);
        JsonObject t = new JsonObject();
        t.addProperty("trace_id", r.store.nextId("traces"));
        t.addProperty("trace_memberid", m.get("member_id").getAsInt());
        t.addProperty("trace_membername", Store.text(m, "member_nick"));
        t.addProperty("trace_title", Store.text(g, "goods_name"));
        t.addProperty("trace_content", Store.text(g, "goods_name"));
        t.addProperty("trace_from", 7);
        t.addProperty("trace_goods_id", Store.text(g, "goods_id"));
        t.addProperty("trace_originalid", "0");
        t.addProperty("trace_privacy", "0");
        t.addProperty("trace_state", "0");
        t.addProperty("trace_commentcount", 0);
        t.addProperty("trace_copycount", "0");
        t.addProperty("trace_addtime", System.currentTimeMillis() / 1000);
        r.store.table("traces").add(t);
        g.addProperty("goods_transpond_num", num(g, "goods_transpond_num") + 1);
        return "转发成功";
    }

    /** Puts quantity of a goods (on sale, not a video, not one's own, within its stock) into the member's cart. */
    static Object cartAdd(Request r) {
        int memberId = r.member().get("member_id").getAsInt();
        JsonObject g = CartHandlers.goods(r.store, r.required("goods_id", "请选择商品"));
        if (num(g, "gc_id_1") == 2) throw new ApiError("视频请直接购买");
        if (num(g, "store_id") == memberId) throw new ApiError("不能购买自己的商品");
        JsonObject row = null;
        for (JsonObject c : r.store.where("cart", "buyer_id", memberId)) {
            if (num(c, "goods_id") == num(g, "goods_id")) row = c;
        }
        int total = r.intParam("quantity", 0) + (row == null ? 0 : num(row, "goods_num"));
        CartHandlers.checkQuantity(g, r.intParam("quantity", 0));
        CartHandlers.checkQuantity(g, total);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("cart_id", r.store.nextId("cart"));
            row.addProperty("buyer_id", memberId);
            row.addProperty("goods_id", num(g, "goods_id"));
            r.store.table("cart").add(row);
        }
        row.addProperty("goods_num", total);
        return "添加购物车成功";
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** GET /wap/tmpl/product_detailoftht.html?goods_id=N: the goods with a link per spec variant (same goods_commonid). */
    static Object specPage(Request r) {
        JsonObject g = goods(r);
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        sb.append("<img src=\"").append(r.url(Store.text(g, "goods_image"))).append("\" width=\"80\">");
        sb.append("<h3>").append(html(Store.text(g, "goods_name"))).append("</h3>");
        sb.append("<p>￥").append(Store.text(g, "goods_price")).append("　库存 ").append(num(g, "goods_storage")).append("</p><p>");
        for (JsonObject v : r.store.where("goods", "goods_commonid", Store.text(g, "goods_commonid"))) {
            String size = html(Store.text(v, "goods_size"));
            if (v == g) sb.append("<b>").append(size).append("</b> ");
            else sb.append("<a href=\"?goods_id=").append(num(v, "goods_id")).append("\">").append(size).append("</a> ");
        }
        return sb.append("</p></body></html>").toString();
    }
}

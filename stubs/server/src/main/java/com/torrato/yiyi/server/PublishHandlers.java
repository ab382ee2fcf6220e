// Backend stand-in: the seller's publishing desk (member_onsell), the class tree and the publish web pages.
package com.torrato.yiyi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The seller's listings in table goods: publish (paintings, videos, original works with colour x
 * size specs), list by state, take off and put on the shelf, delete, edit; the seller's counts;
 * the class tree (table goods_classes); and the web pages that DatasStore names (notice, publish
 * and edit forms, which post to the routes here).
 * <p>
 * A goods row: goods_id (goods_commonid is the same: one listing, one goods), store_id (the
 * seller's member_id), gc_id, gc_id_1 (top class: 1 painting, 2 video, 3 original), goods_verify
 * (10 waiting for review, 1 or none passed; waiting, it is off the shelf too, so off the public
 * lists), goods_state (1 on the shelf, 0 off), goods_storage (0 = sold), goods_image and images
 * (paths), goods_addtime ("yyyy-MM-dd HH:mm"; listed in seconds, as the app reads it).
 */
public final class PublishHandlers {
    /** Web page type (DatasStore.getPublishUrl: 0 painting, 1 video, 2 original) to top class. */
    private static final int[] TOP_OF_TYPE = {1, 2, 3};

    private PublishHandlers() {
    }

    public static void register(Map<String, Handler> routes) {
        routes.put("member_onsell/member_onsell_count", PublishHandlers::count);
        routes.put("member_onsell/member_onsell_paintings", r -> list(r, 1));
        routes.put("member_onsell/member_onsell_videos", r -> list(r, 2));
        routes.put("member_onsell/member_onsell_clothes", r -> list(r, 3));
        routes.put("member_onsell/member_pulloff_shelves", r -> shelve(r, 0));
        routes.put("member_onsell/member_pullon_shelves", r -> shelve(r, 1));
        routes.put("member_onsell/member_toexamine_del", PublishHandlers::delete);
        routes.put("member_onsell/member_toexamine_edit", PublishHandlers::edit);
        routes.put("member_onsell/upload_videos", PublishHandlers::uploadVideo);
        routes.put("member_onsell/member_paintings_add", r -> add(r, 1));
        routes.put("member_onsell/member_videos_add", r -> add(r, 2));
        routes.put("member_onsell/member_clothes_add", r -> add(r, 3));
        routes.put("goods_class/goods_class", PublishHandlers::classTree);
        routes.put("/wap/tmpl/post_notice.html", PublishHandlers::noticePage);
        routes.put("/wap/tmpl/member/goods_publish.html", PublishHandlers::publishPage);
        routes.put("/wap/tmpl/member/goods_edit.html", PublishHandlers::editPage);
    }

    private static int intField(JsonObject row, String field) {
        return row.get(field).getAsInt();
    }

    /** A field of a listing, or def for a row that has none (rows seeded by other areas). */
    private static int num(JsonObject g, String field, int def) {
        return g.has(field) ? intField(g, field) : def;
    }

    private static final String TIME = "yyyy-MM-dd HH:mm";

    /** "yyyy-MM-dd HH:mm" (or seconds) as seconds. */
    static long seconds(String time) {
        try {
            return time.matches("\\d+") ? Long.parseLong(time) : new SimpleDateFormat(TIME).parse(time).getTime() / 1000;
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    /** A listing as the app's GoodsModel reads it: image addresses in full, the seller's nick. */
    public static JsonObject view(Request r, JsonObject g) {
        JsonObject out = g.deepCopy();
        if (!g.has("goods_commonid")) out.addProperty("goods_commonid", Store.text(g, "goods_id"));
        out.addProperty("goods_addtime", seconds(Store.text(g, "goods_addtime")));
        out.addProperty("goods_image_url", r.url(Store.text(g, "goods_image")));
        JsonArray images = new JsonArray();
        if (g.has("images")) g.getAsJsonArray("images").forEach(i -> images.add(r.url(i.getAsString())));
        out.add("images", images);
        JsonObject seller = r.store.find("members", "member_id", Store.text(g, "store_id"));
        out.addProperty("member_nick", seller == null ? "" : Store.text(seller, "member_nick"));
        return out;
    }

    /**
     * The state tab a listing falls in: 1 waiting for review, 2 on sale, 3 sold, 4 off the shelf;
     * a video has no sold state, its tab 3 is off the shelf.
     */
    static int state(JsonObject g) {
        if (num(g, "goods_verify", 1) != 1) return 1;
        boolean video = intField(g, "gc_id_1") == 2;
        if (!video && intField(g, "goods_storage") <= 0) return 3;
        if (intField(g, "goods_state") == 1) return 2;
        return video ? 3 : 4;
    }

    private static List<JsonObject> mine(Request r, JsonObject member, int top) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : r.store.where("goods", "store_id", intField(member, "member_id"))) {
            if (intField(g, "gc_id_1") == top) out.add(g);
        }
        out.sort((a, b) -> intField(b, "goods_id") - intField(a, "goods_id"));
        return out;
    }

    static Object count(Request r) {
        JsonObject m = r.member();
        int me = intField(m, "member_id");
        JsonObject out = new JsonObject();
        String[] names = {"online_paints", "online_videos", "online_clothes"};
        for (int top = 1; top <= 3; top++) {
            out.addProperty(names[top - 1], (int) mine(r, m, top).stream().filter(g -> state(g) == 2).count());
        }
        out.addProperty("delivery", (int) r.store.where("orders", "store_id", me).stream()
                .filter(o -> intField(o, "order_state") == 20).count());
        out.addProperty("refund", (int) r.store.where("refunds", "store_id", me).stream()
                .filter(f -> intField(f, "seller_state") == 1).count());
        return out;
    }

    /** One page of my listings of a top class in the state tab "type". */
    static Object list(Request r, int top) {
        int state = r.intParam("type", 1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : mine(r, r.member(), top)) {
            if (state(g) == state) rows.add(view(r, g));
        }
        return Store.array(r.store.page(rows, r.intParam("curpage", 1)));
    }

    /** My listings of the comma-separated goods_id parameter. */
    private static List<JsonObject> own(Request r) {
        JsonObject m = r.member();
        List<JsonObject> out = new ArrayList<>();
        for (String id : r.required("goods_id", "请选择商品").split(",")) {
            JsonObject g = r.store.find("goods", "goods_id", id.trim());
            if (g == null || intField(g, "store_id") != intField(m, "member_id")) throw new ApiError("商品不存在");
            out.add(g);
        }
        return out;
    }

    /** Off (0) or on (1) the shelf; a listing already there stays. */
    static Object shelve(Request r, int on) {
        List<JsonObject> goods = own(r);
        for (JsonObject g : goods) {
            if (num(g, "goods_verify", 1) != 1) throw new ApiError("商品尚未通过审核");
            if (on == 1 && state(g) == 3 && intField(g, "gc_id_1") != 2) throw new ApiError("已售出的商品不能上架");
        }
        for (JsonObject g : goods) g.addProperty("goods_state", on);
        return on == 1 ? "上架成功" : "下架成功";
    }

    static Object delete(Request r) {
        List<JsonObject> goods = own(r);
        for (JsonObject g : goods) {
            if (state(g) == 2) throw new ApiError("出售中的商品请先下架");
        }
        r.store.table("goods").removeAll(goods);
        return "删除成功";
    }

    /** The class of gc_id when it lies under the top class, else a refusal. */
    private static JsonObject leafClass(Request r, int top) {
        JsonObject c = r.store.find("goods_classes", "gc_id", r.param("gc_id"));
        for (JsonObject p = c; p != null; p = r.store.find("goods_classes", "gc_id", Store.text(p, "gc_parent_id"))) {
            if (intField(p, "gc_id") == top && p != c) return c;
        }
        throw new ApiError("请选择分类");
    }

    private static double price(Request r, String field) {
        double p = r.doubleParam(field, 0);
        if (p <= 0) throw new ApiError("请输入价格");
        return p;
    }

    /** Edits my listing; it goes back to review. */
    static Object edit(Request r) {
        List<JsonObject> goods = own(r);
        JsonObject g = goods.get(0);
        String name = r.required("goods_name", "请输入作品名称");
        String jingle = r.required("goods_jingle", "请输入作品简介");
        double price = price(r, "goods_price");
        if (r.param("gc_id") != null && !r.param("gc_id").equals(Store.text(g, "gc_id"))) {
            JsonObject c = leafClass(r, intField(g, "gc_id_1"));
            g.addProperty("gc_id", intField(c, "gc_id"));
            g.addProperty("gc_name", Store.text(c, "gc_name"));
        }
        g.addProperty("goods_name", name);
        g.addProperty("goods_jingle", jingle);
        g.addProperty("goods_price", price);
        for (String f : new String[]{"goods_size", "goods_material", "goods_video_time"}) {
            if (r.param(f) != null && !r.param(f).trim().isEmpty()) g.addProperty(f, r.param(f).trim());
        }
        if (r.param("presell_days") != null) g.addProperty("presell_days", r.intParam("presell_days", 0));
        g.addProperty("goods_verify", 10);
        g.addProperty("goods_state", 0);
        return "修改成功，等待审核";
    }

    /** Stores a video and answers its address, for a publish form to name. */
    static Object uploadVideo(Request r) {
        r.member();
        if (!r.hasFile("video")) throw new ApiError("请选择视频");
        return r.url(r.saveFile("video"));
    }

    /** Publishes a listing of the top class; it waits for review. */
    static Object add(Request r, int top) {
        JsonObject m = r.member();
        if (intField(m, "member_is_vip") != 1) throw new ApiError("您还没有认证，请先到个人设置申请认证");
        JsonObject g = new JsonObject();
        g.addProperty("goods_id", r.store.nextId("goods"));
        g.addProperty("goods_commonid", Store.text(g, "goods_id"));
        g.addProperty("member_id", intField(m, "member_id"));
        g.addProperty("store_id", intField(m, "member_id"));
        g.addProperty("store_name", Store.text(m, "member_nick"));
        g.addProperty("goods_name", r.required("goods_name", "请输入作品名称"));
        if (top == 1) g.addProperty("goods_size", r.required("goods_size", "请输入作品尺寸"));
        if (top != 2) g.addProperty("goods_material", r.required("goods_material", "请输入作品的材质"));
        g.addProperty("goods_jingle", r.required("goods_jingle", "请输入作品简介"));
        g.addProperty("goods_storage", 1);
        if (top == 3) {
            JsonArray specs = specs(r);
            double low = Double.MAX_VALUE;
            int storage = 0;
            for (int i = 0; i < specs.size(); i++) {
                JsonObject s = specs.get(i).getAsJsonObject();
                low = Math.min(low, s.get("goods_price").getAsDouble());
                storage += s.get("goods_storage").getAsInt();
            }
            g.add("spec", specs);
            g.addProperty("goods_price", low);
            g.addProperty("goods_storage", storage);
        } else {
            g.addProperty("goods_price", price(r, "goods_price"));
        }
        if (top == 2) {
            String video = r.hasFile("video") ? r.saveFile("video") : r.param("video_url");
            if (video == null || video.trim().isEmpty()) throw new ApiError("请上传视频");
            g.addProperty("goods_video_url", r.url(video.trim()));
            g.addProperty("goods_video_time", r.param("goods_video_time") == null ? "" : r.param("goods_video_time"));
        } else {
            g.addProperty("presell_days", r.intParam("presell_days", 0));
        }
        JsonObject c = leafClass(r, top);
        g.addProperty("gc_id", intField(c, "gc_id"));
        g.addProperty("gc_id_1", top);
        g.addProperty("gc_name", Store.text(c, "gc_name"));
        JsonArray images = new JsonArray();
        r.saveFiles("img").forEach(images::add);
        if (images.size() == 0 && top != 2) throw new ApiError("请上传作品图片");
        g.addProperty("goods_image", images.size() > 0 ? images.get(0).getAsString() : "/img/video_cover.png");
        g.add("images", images);
        g.addProperty("goods_verify", 10);
        g.addProperty("goods_state", 0);
        g.addProperty("goods_salenum", 0);
        g.addProperty("goods_click", 0);
        g.addProperty("goods_addtime", new SimpleDateFormat(TIME).format(new Date()));
        r.store.table("goods").add(g);
        return "发布成功，等待审核";
    }

    /** The specs spec[i][sp_value]['1'] (colour), ['7'] (size), [goods_price], [goods_storage]. */
    private static JsonArray specs(Request r) {
        JsonArray out = new JsonArray();
        for (int i = 0; r.param("spec[" + i + "][goods_price]") != null; i++) {
            String p = "spec[" + i + "]";
            JsonObject s = new JsonObject();
            s.addProperty("color", r.required(p + "[sp_value]['1']", "请输入颜色"));
            s.addProperty("size", r.required(p + "[sp_value]['7']", "请输入尺码"));
            s.addProperty("goods_price", price(r, p + "[goods_price]"));
            int storage = r.intParam(p + "[goods_storage]", -1);
            if (storage < 0) throw new ApiError("请输入库存");
            s.addProperty("goods_storage", storage);
            out.add(s);
        }
        if (out.size() == 0) throw new ApiError("请添加颜色和尺码");
        return out;
    }

    /** {gc1: [{gc_id, gc_name, gc2: [{..., gc3: [...]}]}]}; a leaf has no list under it. */
    static Object classTree(Request r) {
        JsonObject out = new JsonObject();
        out.add("gc1", children(r.store, 0, 1));
        return out;
    }

    private static JsonArray children(Store store, int parent, int level) {
        JsonArray out = new JsonArray();
        for (JsonObject c : store.where("goods_classes", "gc_parent_id", parent)) {
            JsonObject v = new JsonObject();
            v.addProperty("gc_id", intField(c, "gc_id"));
            v.addProperty("gc_name", Store.text(c, "gc_name"));
            JsonArray sub = level < 3 ? children(store, intField(c, "gc_id"), level + 1) : new JsonArray();
            if (sub.size() > 0) v.add("gc" + (level + 1), sub);
            out.add(v);
        }
        return out;
    }

    // ---- web pages ----

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static String field(String label, String name, String value) {
        return "<p><label>" + label + "<input name=\"" + name + "\" value=\"" + esc(value) + "\"></label></p>";
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(value) + "\">";
    }

    /** A form posting (multipart, as the app's own calls do) to act member_onsell, op; the answer's msg is shown. */
    private static String form(String op, String key, String fields) {
        return "<form method=\"post\" enctype=\"multipart/form-data\" action=\"/mobile/index.php?act=member_onsell&amp;op="
                + op + "\">" + hidden("key", key) + fields + "<p><button type=\"submit\">提交</button></p></form><p id=\"msg\"></p>"
                + "<script>document.forms[0].onsubmit=function(){var f=this;fetch(f.action,{method:'POST',body:new FormData(f)})"
                + ".then(function(a){return a.json()}).then(function(j){document.getElementById('msg').textContent="
                + "j.state==1?j.datas:j.msg});return false;};</script>";
    }

    /** The member of the page's key, or null when the page is to ask for a login. */
    private static JsonObject pageMember(Request r) {
        return r.store.memberByKey(r.param("key"));
    }

    static Object noticePage(Request r) {
        return page("发布须知", "<ol><li>发布的作品须为本人原创或拥有合法版权。</li><li>作品信息须真实，图片须为作品实拍。</li>"
                + "<li>作品发布后经平台审核通过方可出售。</li><li>成交后请在约定时间内发货，并如实填写物流单号。</li></ol>");
    }

    /** The publish form for type 0 painting, 1 video, 2 original work, of class gc_id. */
    static Object publishPage(Request r) {
        JsonObject m = pageMember(r);
        if (m == null) return page("发布作品", "<p>请先登录</p>");
        if (intField(m, "member_is_vip") != 1) return page("发布作品", "<p>您还没有认证，请先到个人设置申请认证</p>");
        int type = r.intParam("type", -1);
        if (type < 0 || type > 2) return page("发布作品", "<p>请传入正确的发布类型！</p>");
        int top = TOP_OF_TYPE[type];
        StringBuilder f = new StringBuilder(hidden("gc_id", r.param("gc_id")));
        f.append(field("作品名称", "goods_name", ""));
        String op;
        if (top == 2) {
            op = "member_videos_add";
            f.append(field("影像时长", "goods_video_time", ""));
            f.append(r.param("video_url") != null ? hidden("video_url", r.param("video_url"))
                    : "<p><label>影片<input type=\"file\" name=\"video\" accept=\"video/*\"></label></p>");
        } else {
            op = top == 1 ? "member_paintings_add" : "member_clothes_add";
            if (top == 1) f.append(field("尺寸(长*宽)", "goods_size", ""));
            f.append(field("材质", "goods_material", ""));
            f.append(field("预售天数", "presell_days", "0"));
        }
        f.append(field("简介", "goods_jingle", ""));
        if (top == 3) {
            f.append(field("颜色", "spec[0][sp_value]['1']", "")).append(field("尺码", "spec[0][sp_value]['7']", ""))
                    .append(field("价格", "spec[0][goods_price]", "")).append(field("库存", "spec[0][goods_storage]", ""));
        } else {
            f.append(field("价格", "goods_price", ""));
        }
        f.append("<p><label>图片<input type=\"file\" name=\"img0\" accept=\"image/*\"></label></p>");
        return page("发布作品", form(op, r.param("key"), f.toString()));
    }

    /** The edit form of my listing goods_commonid, filled with its values. */
    static Object editPage(Request r) {
        JsonObject m = pageMember(r);
        if (m == null) return page("编辑作品", "<p>请先登录</p>");
        JsonObject g = r.store.find("goods", "goods_id", r.param("goods_commonid"));
        if (g == null || intField(g, "store_id") != intField(m, "member_id")) return page("编辑作品", "<p>商品不存在</p>");
        StringBuilder f = new StringBuilder(hidden("goods_id", Store.text(g, "goods_id")));
        f.append(hidden("gc_id", Store.text(g, "gc_id")));
        f.append(field("作品名称", "goods_name", Store.text(g, "goods_name")));
        if (intField(g, "gc_id_1") == 2) {
            f.append(field("影像时长", "goods_video_time", Store.text(g, "goods_video_time")));
        } else {
            if (intField(g, "gc_id_1") == 1) f.append(field("尺寸(长*宽)", "goods_size", Store.text(g, "goods_size")));
            f.append(field("材质", "goods_material", Store.text(g, "goods_material")));
            f.append(field("预售天数", "presell_days", Store.text(g, "presell_days")));
        }
        f.append(field("简介", "goods_jingle", Store.text(g, "goods_jingle")));
        f.append(field("价格", "goods_price", Store.text(g, "goods_price")));
        return page("编辑作品", form("member_toexamine_edit", r.param("key"), f.toString()));
    }
}

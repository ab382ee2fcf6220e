// Backend stand-in: the home tab (home page, goods and exhibition search, a class's sub-classes,
// notices, cities, exhibitions with their preface pages and works, VR exhibitions with their pages).
package com.torrato.yiyi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Notices in "articles"; exhibitions in "activities" (activity_state 0 past, 1 current, dates
 * yyyy-MM-dd, the goods they show in activity_goods); VR exhibitions in "vr_exhibitions"; the
 * classes in "goods_classes" (gc_parent_id; the whole tree is PublishHandlers'); cities are the
 * "areas" rows of depth 2 with their initial letter in cap. Goods are those of GoodsHandlers
 * ("goods", on sale while goods_state 1); a goods' city is its seller's member_cityid.
 */
public final class HomeHandlers {
    /** Search sort_id 1..4: newest, hottest, most liked, most disliked. */
    private static final List<Comparator<JsonObject>> SORTS = List.of(
            Comparator.comparing((JsonObject g) -> String.valueOf(Store.text(g, "goods_addtime"))).reversed(),
            Comparator.comparing((JsonObject g) -> num(g, "goods_click")).reversed(),
            Comparator.comparing((JsonObject g) -> num(g, "goods_praise_num")).reversed(),
            Comparator.comparing((JsonObject g) -> num(g, "goods_despise_num")).reversed());
    private static final long DAY = 24L * 3600 * 1000;

    private HomeHandlers() {
    }

    public static void register(Map<String, Handler> routes) {
        routes.put("home_page/home_page", HomeHandlers::homePage);
        routes.put("home_page/search_goods_list", HomeHandlers::search);
        routes.put("goods_class/get_goods_class", HomeHandlers::childClasses);
        routes.put("article/notice_list", HomeHandlers::notices);
        routes.put("area/city_list", HomeHandlers::cities);
        routes.put("exhibition/exhibition_list", HomeHandlers::exhibitions);
        routes.put("exhibition/member_exhibition_list", HomeHandlers::memberExhibitions);
        routes.put("exhibition/exhibition_goodslist", HomeHandlers::exhibitionGoods);
        routes.put("vrexhibition/vrexhibition_list", HomeHandlers::vrExhibitions);
        routes.put("/wap/tmpl/article_show.html", HomeHandlers::noticePage);
        routes.put("/wap/tmpl/exhibition_preface.html", HomeHandlers::prefacePage);
        routes.put("/wap/tmpl/vr_exhibition.html", HomeHandlers::vrPage);
    }

    private static int num(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** Milliseconds of a "yyyy-MM-dd[ HH:mm]" text (local time), or -1. */
    private static long millis(String text) {
        if (text == null) return -1;
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(text).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static boolean contains(JsonObject row, String words, String... fields) {
        if (words == null || words.trim().isEmpty()) return true;
        for (String f : fields) {
            String v = Store.text(row, f);
            if (v != null && v.contains(words.trim())) return true;
        }
        return false;
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h3>"
                + html(title) + "</h3>" + body + "</body></html>";
    }

    /** The goods on sale, as GoodsModel reads them. */
    private static List<JsonObject> onSale(Request r) {
        return r.store.where("goods", "goods_state", 1);
    }

    // ---- home page

    /** Current exhibitions (the banner), the three newest notices, the hottest works, the artists. */
    static Object homePage(Request r) {
        JsonObject out = new JsonObject();
        out.add("activityList", exhibitionViews(r, r.store.where("activities", "activity_state", 1)));
        out.add("notice_list", noticeViews(r, r.store.page(newestNotices(r), 1, 3)));
        List<JsonObject> goods = onSale(r);
        goods.sort(SORTS.get(1));
        out.add("goods_list_pop", GoodsHandlers.views(r, goods.subList(0, Math.min(6, goods.size()))));
        JsonArray artists = new JsonArray();
        for (JsonObject m : artists(r, goods)) artists.add(AccountHandlers.memberView(r, m, null));
        out.add("artist_list", artists);
        return out;
    }

    /** Members with works on sale, the most viewed first. */
    private static List<JsonObject> artists(Request r, List<JsonObject> goods) {
        Map<Integer, Integer> clicks = new java.util.LinkedHashMap<>();
        for (JsonObject g : goods) clicks.merge(num(g, "member_id"), num(g, "goods_click"), Integer::sum);
        List<JsonObject> out = new ArrayList<>();
        for (int id : clicks.keySet()) {
            JsonObject m = r.store.find("members", "member_id", id);
            if (m != null) out.add(m);
        }
        out.sort(Comparator.comparing((JsonObject m) -> clicks.get(num(m, "member_id"))).reversed());
        return out;
    }

    // ---- search

    /**
     * Goods on sale matching every filter sent (key_words in name or slogan; gc_id a class of any
     * level; goods_price_low/up, an upper bound of 0 meaning none; the seller's city_id; time_begin
     * and time_end in milliseconds, whole days), sorted by sort_id (default newest), paged by curpage.
     * gc_id 0 searches the exhibitions instead (key_words in title or preface, running within the dates).
     */
    static Object search(Request r) {
        String words = r.param("key_words");
        long begin = (long) r.doubleParam("time_begin", -1);
        long end = (long) r.doubleParam("time_end", -1);
        int cityId = r.intParam("city_id", -1);
        int gcId = r.intParam("gc_id", -1);
        if (gcId == 0) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : r.store.table("activities")) {
                if (contains(a, words, "activity_title", "activity_desc")
                        && (end < 0 || millis(Store.text(a, "activity_start_date")) < end + DAY)
                        && (begin < 0 || millis(Store.text(a, "activity_end_date")) + DAY > begin)) rows.add(a);
            }
            rows.sort(Comparator.comparing((JsonObject a) -> Store.text(a, "activity_start_date")).reversed());
            return exhibitionViews(r, r.store.page(rows, r.intParam("curpage", 1)));
        }
        double low = r.doubleParam("goods_price_low", -1);
        double up = r.doubleParam("goods_price_up", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : onSale(r)) {
            double price = g.get("goods_price").getAsDouble();
            JsonObject seller = r.store.find("members", "member_id", num(g, "member_id"));
            long added = millis(Store.text(g, "goods_addtime"));
            if (contains(g, words, "goods_name", "goods_jingle") && (gcId < 0 || inClass(r, g, gcId))
                    && (low < 0 || price >= low) && (up <= 0 || price <= up)
                    && (cityId < 0 || seller != null && String.valueOf(cityId).equals(Store.text(seller, "member_cityid")))
                    && (begin < 0 || added >= begin) && (end < 0 || added < end + DAY)) rows.add(g);
        }
        int sort = r.intParam("sort_id", 1);
        rows.sort(SORTS.get(sort >= 1 && sort <= SORTS.size() ? sort - 1 : 0)
                .thenComparing((JsonObject g) -> -num(g, "goods_id")));
        return GoodsHandlers.views(r, r.store.page(rows, r.intParam("curpage", 1)));
    }

    /** Whether the goods' class, or one of its parents, is gcId. */
    private static boolean inClass(Request r, JsonObject g, int gcId) {
        if (num(g, "gc_id_1") == gcId) return true;
        for (JsonObject c = r.store.find("goods_classes", "gc_id", num(g, "gc_id")); c != null;
             c = r.store.find("goods_classes", "gc_id", num(c, "gc_parent_id"))) {
            if (num(c, "gc_id") == gcId) return true;
        }
        return false;
    }

    // ---- goods classes

    private static JsonArray classLevel(Request r, int parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : r.store.where("goods_classes", "gc_parent_id", parentId)) {
            JsonObject v = new JsonObject();
            v.addProperty("gc_id", num(c, "gc_id"));
            v.addProperty("gc_name", Store.text(c, "gc_name"));
            out.add(v);
        }
        return out;
    }

    /** The classes right under gc_id. */
    static Object childClasses(Request r) {
        return classLevel(r, r.intParam("gc_id", 0));
    }

    // ---- notices

    private static List<JsonObject> newestNotices(Request r) {
        List<JsonObject> rows = new ArrayList<>(r.store.table("articles"));
        rows.sort(Comparator.comparing((JsonObject a) -> Store.text(a, "article_time"))
                .thenComparing(a -> num(a, "article_id")).reversed());
        return rows;
    }

    private static JsonArray noticeViews(Request r, List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject a : rows) {
            JsonObject v = new JsonObject();
            for (String f : new String[]{"article_id", "article_title", "article_time"}) v.add(f, a.get(f));
            v.addProperty("article_url", r.url("/wap/tmpl/article_show.html?article_id=" + num(a, "article_id")));
            out.add(v);
        }
        return out;
    }

    /** One page of notices, newest first. */
    static Object notices(Request r) {
        return noticeViews(r, r.store.page(newestNotices(r), r.intParam("curpage", 1)));
    }

    static Object noticePage(Request r) {
        JsonObject a = r.store.find("articles", "article_id", r.intParam("article_id", -1));
        if (a == null) return null;
        return page(Store.text(a, "article_title"), "<p>" + html(Store.text(a, "article_time")) + "</p><p>"
                + html(Store.text(a, "article_content")) + "</p>");
    }

    // ---- cities

    /** The 26 letters A..Z, each with the cities whose names start with it (maybe none). */
    static Object cities(Request r) {
        JsonArray out = new JsonArray();
        for (char c = 'A'; c <= 'Z'; c++) {
            JsonArray cities = new JsonArray();
            for (JsonObject a : r.store.where("areas", "cap", String.valueOf(c))) {
                JsonObject v = new JsonObject();
                v.addProperty("area_id", num(a, "area_id"));
                v.addProperty("area_name", Store.text(a, "area_name"));
                v.addProperty("cap", String.valueOf(c));
                cities.add(v);
            }
            JsonObject group = new JsonObject();
            group.addProperty("area_id", 0);
            group.addProperty("area_name", String.valueOf(c));
            group.addProperty("cap", String.valueOf(c));
            group.add("city", cities);
            out.add(group);
        }
        return out;
    }

    // ---- exhibitions

    private static JsonArray exhibitionViews(Request r, List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject a : rows) {
            JsonObject v = a.deepCopy();
            v.remove("activity_goods");
            v.remove("activity_desc");
            v.addProperty("activity_banner", r.url(Store.text(a, "activity_banner")));
            v.addProperty("activity_deurl", r.url("/wap/tmpl/exhibition_preface.html?activity_id=" + num(a, "activity_id")));
            out.add(v);
        }
        return out;
    }

    /** The exhibitions of a list type (1 past, 2 current; anything else all of them), the newest first. */
    private static List<JsonObject> byType(List<JsonObject> rows, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows) {
            if (!"1".equals(type) && !"2".equals(type) || Integer.parseInt(type) - 1 == num(a, "activity_state")) out.add(a);
        }
        out.sort(Comparator.comparing((JsonObject a) -> Store.text(a, "activity_start_date")).reversed());
        return out;
    }

    static Object exhibitions(Request r) {
        return exhibitionViews(r, byType(r.store.table("activities"), r.param("type")));
    }

    /** The exhibitions showing works of member_id; order_state 1 current, 2 past (the home list's type the other way round). */
    static Object memberExhibitions(Request r) {
        int memberId = r.intParam("member_id", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : r.store.table("activities")) {
            for (JsonObject g : works(r, a)) {
                if (num(g, "member_id") == memberId) {
                    rows.add(a);
                    break;
                }
            }
        }
        String state = r.param("order_state");
        return exhibitionViews(r, byType(rows, "1".equals(state) ? "2" : "2".equals(state) ? "1" : state));
    }

    private static JsonObject exhibition(Request r) {
        JsonObject a = r.store.find("activities", "activity_id", r.intParam("activity_id", -1));
        if (a == null) throw new ApiError("展览不存在");
        return a;
    }

    private static List<JsonObject> works(Request r, JsonObject a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : a.getAsJsonArray("activity_goods")) {
            JsonObject g = r.store.find("goods", "goods_id", id.getAsInt());
            if (g != null && num(g, "goods_state") == 1) out.add(g);
        }
        return out;
    }

    /** The works an exhibition shows, in its order. */
    static Object exhibitionGoods(Request r) {
        return GoodsHandlers.views(r, works(r, exhibition(r)));
    }

    static Object prefacePage(Request r) {
        JsonObject a = exhibition(r);
        return page(Store.text(a, "activity_title"), "<p>" + html(Store.text(a, "activity_start_date")) + " — "
                + html(Store.text(a, "activity_end_date")) + "</p><p>" + html(Store.text(a, "activity_desc")) + "</p>");
    }

    // ---- VR exhibitions

    /** The VR exhibitions whose vrexhibition_state is type (all when none is sent), by vrexhibition_sort. */
    static Object vrExhibitions(Request r) {
        int type = r.intParam("type", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : r.store.table("vr_exhibitions")) {
            if (type < 0 || num(v, "vrexhibition_state") == type) rows.add(v);
        }
        rows.sort(Comparator.comparing((JsonObject v) -> num(v, "vrexhibition_sort")));
        JsonArray out = new JsonArray();
        for (JsonObject v : rows) {
            JsonObject o = v.deepCopy();
            o.remove("vrexhibition_desc");
            o.addProperty("vrexhibition_banner", r.url(Store.text(v, "vrexhibition_banner")));
            o.addProperty("vrexhibition_url", r.url("/wap/tmpl/vr_exhibition.html?vrexhibition_id=" + num(v, "vrexhibition_id")));
            out.add(o);
        }
        return out;
    }

    static Object vrPage(Request r) {
        JsonObject v = r.store.find("vr_exhibitions", "vrexhibition_id", r.intParam("vrexhibition_id", -1));
        if (v == null) return null;
        return page(Store.text(v, "vrexhibition_title"), "<p>" + html(Store.text(v, "vrexhibition_desc")) + "</p>");
    }
}

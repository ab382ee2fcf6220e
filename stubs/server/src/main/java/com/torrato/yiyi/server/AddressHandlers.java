// Backend stand-in: delivery address and area calls.
package com.torrato.yiyi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** The member's delivery addresses (one default per member) and the area tree (province, city, district); the city picker's list is HomeHandlers'. */
public final class AddressHandlers {
    /** Fields an add or edit call may set. */
    private static final String[] FIELDS = {"true_name", "mob_phone", "province_id", "city_id", "area_id", "area_info", "address"};

    private AddressHandlers() {
    }

    public static void register(Map<String, Handler> routes) {
        routes.put("member_address/address_list", AddressHandlers::list);
        routes.put("member_address/address_add", AddressHandlers::add);
        routes.put("member_address/address_edit", AddressHandlers::edit);
        routes.put("member_address/address_del", AddressHandlers::delete);
        routes.put("member_address/address_set_default", AddressHandlers::setDefault);
        routes.put("area/area_list", AddressHandlers::areaList);
    }

    private static List<JsonObject> addresses(Request r, JsonObject member) {
        return r.store.where("addresses", "member_id", member.get("member_id").getAsInt());
    }

    /** The member's address of the address_id parameter, or a refusal. */
    private static JsonObject own(Request r, JsonObject member) {
        for (JsonObject a : addresses(r, member)) {
            if (String.valueOf(r.param("address_id")).equals(Store.text(a, "address_id"))) return a;
        }
        throw new ApiError("地址不存在");
    }

    /** An address with the names of its province, city and district. */
    public static JsonObject view(Store store, JsonObject a) {
        JsonObject out = a.deepCopy();
        for (String level : new String[]{"province", "city", "area"}) {
            JsonObject area = store.find("areas", "area_id", Store.text(a, level + "_id"));
            out.addProperty(level + "_name", area == null ? "" : Store.text(area, "area_name"));
        }
        return out;
    }

    /** The member's default address, or null. */
    public static JsonObject defaultAddress(Store store, int memberId) {
        for (JsonObject a : store.where("addresses", "member_id", memberId)) {
            if ("1".equals(Store.text(a, "is_default"))) return a;
        }
        return null;
    }

    private static void makeDefault(Request r, JsonObject member, JsonObject chosen) {
        for (JsonObject a : addresses(r, member)) a.addProperty("is_default", a == chosen ? "1" : "0");
    }

    /** Copies the sent fields; the province follows from the city when not sent. */
    private static void fill(Request r, JsonObject a) {
        for (String f : FIELDS) {
            String v = r.param(f);
            if (v != null) a.addProperty(f, v.trim());
        }
        JsonObject city = r.store.find("areas", "area_id", Store.text(a, "city_id"));
        if (r.param("province_id") == null && city != null) a.addProperty("province_id", Store.text(city, "area_parent_id"));
        for (String[] need : new String[][]{{"true_name", "请填写收货人姓名"}, {"mob_phone", "请填写手机号码"},
                {"area_info", "请选择所在地区"}, {"address", "请填写详细地址"}}) {
            String v = Store.text(a, need[0]);
            if (v == null || v.isEmpty()) throw new ApiError(need[1]);
        }
    }

    static Object list(Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject a : addresses(r, r.member())) out.add(view(r.store, a));
        return out;
    }

    /** Adds an address; the member's first address, or one sent with is_default=1, becomes the default. */
    static Object add(Request r) {
        JsonObject m = r.member();
        JsonObject a = new JsonObject();
        a.addProperty("address_id", r.store.nextId("addresses"));
        a.addProperty("member_id", m.get("member_id").getAsInt());
        fill(r, a);
        boolean first = addresses(r, m).isEmpty();
        a.addProperty("is_default", "0");
        r.store.table("addresses").add(a);
        if (first || "1".equals(r.param("is_default"))) makeDefault(r, m, a);
        return view(r.store, a);
    }

    static Object edit(Request r) {
        JsonObject m = r.member();
        JsonObject a = own(r, m);
        JsonObject changed = a.deepCopy();
        fill(r, changed);
        for (Map.Entry<String, JsonElement> e : changed.entrySet()) a.add(e.getKey(), e.getValue());
        if ("1".equals(r.param("is_default"))) makeDefault(r, m, a);
        return view(r.store, a);
    }

    static Object delete(Request r) {
        JsonObject a = own(r, r.member());
        r.store.table("addresses").remove(a);
        return "删除成功";
    }

    static Object setDefault(Request r) {
        JsonObject m = r.member();
        makeDefault(r, m, own(r, m));
        return "设置成功";
    }

    /** The areas under area_id (0 or none: the provinces). */
    static Object areaList(Request r) {
        return Store.array(r.store.where("areas", "area_parent_id", r.intParam("area_id", 0)));
    }
}

// Backend stand-in: app update check with its APK download, and the push client id.
package com.torrato.yiyi.server;

import com.google.gson.JsonObject;

import java.util.Map;

/** App update check (with the APK download it names) and the push client id. */
public final class SystemHandlers {
    private static final int APK_SIZE = 200 * 1024;

    private SystemHandlers() {
    }

    public static void register(Map<String, Handler> routes) {
        routes.put("system/mb_version", SystemHandlers::mbVersion);
        routes.put("/wap/app/", SystemHandlers::apk);
        routes.put("member_index/update_cid", SystemHandlers::updateCid);
    }

    private static JsonObject system(Store store) {
        return store.table("system").get(0);
    }

    /** The newest version: its number and where its APK is served. */
    static Object mbVersion(Request r) {
        int version = system(r.store).get("version_id").getAsInt();
        JsonObject out = new JsonObject();
        out.addProperty("update_url", r.url("/wap/app/yiyi-" + version + ".apk"));
        out.addProperty("version_id", version);
        return out;
    }

    /** GET /wap/app/yiyi-<version>.apk: the bytes of the newest APK (a filler of APK_SIZE). */
    static Object apk(Request r) {
        int version = system(r.store).get("version_id").getAsInt();
        if (!r.path.equals("/wap/app/yiyi-" + version + ".apk")) return null;
        // Only the leading ZIP signature is real; the filler after it won't unpack or install like
        // a real APK.
        byte[] data = new byte[APK_SIZE];
        data[0] = 'P';
        data[1] = 'K';
        data[2] = 3;
        data[3] = 4;
        for (int i = 4; i < data.length; i++) data[i] = (byte) (i * 31 + version);
        return data;
    }

    /** Stores the push client id on the member. */
    static Object updateCid(Request r) {
        JsonObject m = r.member();
        m.addProperty("member_cid", r.param("member_cid"));
        return "1";
    }
}

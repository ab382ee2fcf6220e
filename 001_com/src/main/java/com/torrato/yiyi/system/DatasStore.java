/*
 * Keeps the logged-in member and a few settings in private SharedPreferences. The member is also
 * cached in a static field, so its JSON is parsed at most once while a member is stored. Login
 * state is derived from that member's key, and the page-URL builders add the key as a query
 * parameter when logged in, so the shop's web pages act for that member. Every write uses commit,
 * which finishes before the setter returns.
 */
package com.torrato.yiyi.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.igexin.sdk.PushManager;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;

/**
 * What the app keeps across starts: the logged-in member, the third-party uids, the push switch;
 * and the addresses of the web pages that it opens on the shop server.
 */
public class DatasStore {
    private static final String PREFS = "yiyi_datas";
    private static final String CUR_MEMBER = "cur_member";
    /**
     * In-memory copy of the stored member; null until the first read and after a log-out.
     */
    private static MemberModel curMember;

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean IsLogin() {
        MemberModel member = getCurMember();
        // A member without a non-empty key counts as logged out.
        return member != null && member.key != null && member.key.length() > 0;
    }

    public static MemberModel getCurMember() {
        // After a log-out both the cache and the stored entry are empty, so each call reads the
        // preferences again and returns null.
        if (curMember == null) {
            String json = prefs().getString(CUR_MEMBER, null);
            if (json != null) {
                // Parsed with a plain Gson, while setCurMember writes it with the lenient ThtGson.
                curMember = (MemberModel) new MemberModel().fromJson(json);
            }
        }
        return curMember;
    }

    /**
     * null logs the member out.
     */
    public static void setCurMember(MemberModel member) {
        curMember = member;
        // putString with null removes the entry, so the next start also finds no member.
        prefs().edit().putString(CUR_MEMBER, member == null ? null : member.toJson()).commit();
    }

    /**
     * @param platformCode 1 QQ, 2 WeChat, 3 Sina
     */
    public static String getUUID(int platformCode) {
        // One entry per platform; code 2 is stored under "uuid_2".
        return prefs().getString("uuid_" + platformCode, null);
    }

    public static void setUUID(int platformCode, String uuid) {
        prefs().edit().putString("uuid_" + platformCode, uuid).commit();
    }

    public static boolean getPushState() {
        // Push counts as on until it is switched off.
        return prefs().getBoolean("push_state", true);
    }

    public static void setPushState(boolean on) {
        prefs().edit().putBoolean("push_state", on).commit();
    }

    /**
     * The push client id that the push service gave this install.
     */
    public static String getCid() {
        return PushManager.getInstance().getClientid(MyApplication.getInstance());
    }

    private static Uri.Builder page(String path) {
        // Web pages sit under /wap/tmpl/ on the same host as the API and use whatever HOSTIP holds
        // at call time.
        Uri.Builder b = Uri.parse("http://" + BaseModel.HOSTIP + "/wap/tmpl/" + path).buildUpon();
        if (IsLogin()) {
            // appendQueryParameter encodes the key; a logged-out user gets the page without it.
            b.appendQueryParameter("key", getCurMember().key);
        }
        return b;
    }

    public static String getPublishUrl(int type, int gc_id, String videoUrl) {
        Uri.Builder b = page("member/goods_publish.html")
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("gc_id", String.valueOf(gc_id));
        // A null videoUrl leaves the video_url parameter out entirely.
        if (videoUrl != null) {
            b.appendQueryParameter("video_url", videoUrl);
        }
        return b.build().toString();
    }

    public static String getEditUrl(int type, String commonid) {
        return page("member/goods_edit.html").appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("goods_commonid", commonid).build().toString();
    }

    public static String getEvaluateUrl(String orderid) {
        return page("member/member_evaluation.html").appendQueryParameter("order_id", orderid)
                .build().toString();
    }

    public static String getPostNoticeUrl() {
        return page("post_notice.html").build().toString();
    }
}

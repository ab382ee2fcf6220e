// Backend stand-in: live shows (the hall, entering a room, starting, sticking and stopping a show,
// replays) and gifts paid in yimi.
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
import java.util.UUID;

/**
 * A live show is a row of "traces" (the art-circle feed's table, trace_from 6) with is_live 1 while
 * it runs and 2 once it ended (then live_url plays its replay), its chat group_id and its stream.
 * The stream server is not rebuilt: startshow only hands out stream details (Pili's stream JSON)
 * whose addresses name this host. Gifts move yimi from the giver's member_ava_yimi to the host's
 * member_rec_yimi and are kept in "gifts".
 */
public final class LiveHandlers {
    /** Trace fields that only the host gets (in startshow's answer). */
    private static final String[] HOST_ONLY = {"live_rtmp_url", "stream_json"};

    private LiveHandlers() {
    }

    public static void register(Map<String, Handler> routes) {
        routes.put("liveshow/LiveHall", LiveHandlers::hall);
        routes.put("liveshow/EnterRoom", LiveHandlers::enterRoom);
        routes.put("liveshow/startshow", LiveHandlers::startShow);
        routes.put("liveshow/LiveStick", LiveHandlers::stick);
        routes.put("liveshow/StopShow", LiveHandlers::stopShow);
        routes.put("liveshow/GivingGift", LiveHandlers::givingGift);
        routes.put("friends_home_page/update_live", LiveHandlers::updateLive);
        routes.put("goods/gethxavatar", LiveHandlers::hxAvatar);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int intField(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** A trace as DynamicLogModel reads it: image paths as full URLs, the host's name and avatar. */
    public static JsonObject traceView(Request r, JsonObject t) {
        JsonObject out = t.deepCopy();
        for (String f : HOST_ONLY) out.remove(f);
        JsonObject m = r.store.find("members", "member_id", intField(t, "trace_memberid"));
        if (m != null) {
            out.addProperty("trace_membername", Store.text(m, "member_nick"));
            out.addProperty("trace_memberavatar", r.url(Store.text(m, "member_avatar")));
        }
        for (String f : new String[]{"trace_image", "live_pic", "live_url"}) out.addProperty(f, r.url(Store.text(t, f)));
        JsonArray images = new JsonArray();
        if (t.get("trace_images") instanceof JsonArray) {
            for (JsonElement i : t.getAsJsonArray("trace_images")) images.add(r.url(i.getAsString()));
        }
        out.add("trace_images", images);
        return out;
    }

    /** The host of a show as MemberModel reads it: with the show's chat group, play address and trace. */
    private static JsonObject hostView(Request r, JsonObject t) {
        JsonObject m = r.store.find("members", "member_id", intField(t, "trace_memberid"));
        JsonObject out = AccountHandlers.memberView(r, m, null);
        out.remove("HX_userPwd");
        out.addProperty("member_groupid", Store.text(t, "group_id"));
        out.addProperty("member_live_url", r.url(Store.text(t, "live_url")));
        out.add("trace_info", traceView(r, t));
        return out;
    }

    /** The trace of the trace_id parameter, or a refusal. */
    private static JsonObject trace(Request r) {
        JsonObject t = r.store.find("traces", "trace_id", r.param("trace_id"));
        if (t == null || intField(t, "is_live") == 0) throw new ApiError("直播间不存在");
        return t;
    }

    /** The member's own show of trace_id that is still running, with the stream it was given. */
    private static JsonObject ownRunningShow(Request r, JsonObject m) {
        JsonObject t = trace(r);
        if (intField(t, "trace_memberid") != intField(m, "member_id")) throw new ApiError("这不是您的直播间");
        if (intField(t, "is_live") != 1) throw new ApiError("直播已结束");
        if (!String.valueOf(r.param("stream_id")).equals(Store.text(t, "stream_id"))) throw new ApiError("直播流不存在");
        return t;
    }

    /** Running shows, stuck ones first (last stuck on top), then the newest; paged by curpage. */
    static Object hall(Request r) {
        r.member();
        List<JsonObject> live = new ArrayList<>(r.store.where("traces", "is_live", 1));
        live.sort(Comparator.<JsonObject>comparingLong(t -> t.has("live_stick") ? t.get("live_stick").getAsLong() : 0)
                .thenComparingInt(t -> intField(t, "trace_id")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : r.store.page(live, r.intParam("curpage", 1))) out.add(hostView(r, t));
        return out;
    }

    /** A viewer enters a running show: counted once per call, answered with the host and the show. */
    static Object enterRoom(Request r) {
        JsonObject viewer = r.member();
        JsonObject t = trace(r);
        if (intField(t, "trace_memberid") != r.intParam("member_id", -1)) throw new ApiError("直播间不存在");
        if (intField(t, "is_live") != 1) throw new ApiError("直播已结束");
        if (intField(viewer, "member_id") != intField(t, "trace_memberid")) {
            t.addProperty("live_watch_number", intField(t, "live_watch_number") + 1);
        }
        return hostView(r, t);
    }

    /**
     * Starts the member's show in the chat group the app made: ends any show of theirs still
     * running, keeps the uploaded pictures (img0, img1, ...) and the friends to remind (member
     * ids, comma separated), and answers the stream to push to.
     */
    static Object startShow(Request r) {
        JsonObject m = r.member();
        String group = r.required("group_id", "创建群聊失败，请稍后再试...");
        String content = r.required("trace_content", "请输入此刻的想法...");
        int memberId = intField(m, "member_id");
        for (JsonObject t : r.store.where("traces", "trace_memberid", memberId)) {
            if (intField(t, "is_live") == 1) end(t);
        }
        int traceId = r.store.nextId("traces");
        String streamId = "yiyi-" + memberId + "-" + traceId;
        String publishKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String hostName = r.host().replaceFirst(":\\d+$", "");
        String rtmp = "rtmp://" + hostName + "/live/" + streamId + "?key=" + publishKey;
        String play = "/live/" + streamId + ".m3u8";
        List<String> images = r.saveFiles("img");
        JsonArray remind = new JsonArray();
        for (String f : String.valueOf(r.param("member_id")).split(",")) {
            if (r.store.find("members", "member_id", f.trim()) != null) remind.add(Integer.parseInt(f.trim()));
        }

        JsonObject t = new JsonObject();
        t.addProperty("trace_id", traceId);
        t.addProperty("trace_memberid", memberId);
        t.addProperty("trace_content", content);
        t.addProperty("trace_from", 6);
        t.addProperty("trace_addtime", System.currentTimeMillis() / 1000);
        t.addProperty("trace_privacy", "0");
        t.addProperty("trace_state", "0");
        t.addProperty("trace_commentcount", 0);
        t.addProperty("trace_image", images.isEmpty() ? null : images.get(0));
        JsonArray imgs = new JsonArray();
        images.forEach(imgs::add);
        t.add("trace_images", imgs);
        t.addProperty("is_live", 1);
        t.addProperty("live_pic", images.isEmpty() ? null : images.get(0));
        t.addProperty("live_start_time", now());
        t.addProperty("live_watch_number", 0);
        t.addProperty("live_url", play);
        t.addProperty("group_id", group);
        t.addProperty("stream_id", streamId);
        t.add("trace_remind", remind);
        t.addProperty("live_rtmp_url", rtmp);
        // Pili's stream description: what the streaming SDK needs to push (hub, id, publish key, hosts).
        JsonObject stream = new JsonObject();
        stream.addProperty("id", streamId);
        stream.addProperty("hub", "yiyi");
        stream.addProperty("title", streamId);
        stream.addProperty("publishKey", publishKey);
        stream.addProperty("publishSecurity", "static");
        stream.addProperty("disabled", false);
        JsonObject hosts = new JsonObject();
        JsonObject publish = new JsonObject();
        publish.addProperty("rtmp", hostName);
        hosts.add("publish", publish);
        JsonObject live = new JsonObject();
        live.addProperty("rtmp", hostName);
        live.addProperty("hls", r.host());
        hosts.add("live", live);
        stream.add("hosts", hosts);
        t.addProperty("stream_json", stream.toString());
        r.store.table("traces").add(t);

        JsonObject out = new JsonObject();
        out.addProperty("trace_id", traceId);
        out.addProperty("group_id", group);
        out.addProperty("member_rtmp_url", rtmp);
        out.addProperty("member_live_url", r.url(play));
        out.addProperty("streamJson", stream.toString());
        return out;
    }

    private static void end(JsonObject t) {
        t.addProperty("is_live", 2);
        t.addProperty("live_end_time", now());
    }

    /** Puts the member's running show at the top of the hall. */
    static Object stick(Request r) {
        ownRunningShow(r, r.member()).addProperty("live_stick", System.currentTimeMillis());
        return "置顶成功";
    }

    /** Ends the member's show; its live_url then plays the replay. */
    static Object stopShow(Request r) {
        end(ownRunningShow(r, r.member()));
        return "直播已结束";
    }

    /** Gives yimi_amount yimi to the member member_id (a show's host). */
    static Object givingGift(Request r) {
        JsonObject giver = r.member();
        int amount = r.intParam("yimi_amount", 0);
        if (amount <= 0) throw new ApiError("请选择礼物");
        JsonObject host = r.store.find("members", "member_id", r.param("member_id"));
        if (host == null) throw new ApiError("主播不存在");
        if (host == giver) throw new ApiError("不能给自己送礼物");
        if (intField(giver, "member_ava_yimi") < amount) throw new ApiError("薏米不足");
        giver.addProperty("member_ava_yimi", intField(giver, "member_ava_yimi") - amount);
        host.addProperty("member_rec_yimi", intField(host, "member_rec_yimi") + amount);
        JsonObject gift = new JsonObject();
        gift.addProperty("gift_id", r.store.nextId("gifts"));
        gift.addProperty("giver_id", intField(giver, "member_id"));
        gift.addProperty("host_id", intField(host, "member_id"));
        gift.addProperty("yimi_amount", amount);
        gift.addProperty("gift_time", System.currentTimeMillis() / 1000);
        r.store.table("gifts").add(gift);
        JsonObject out = new JsonObject();
        out.add("member_info_give", AccountHandlers.memberView(r, giver, null));
        out.add("member_info_get", AccountHandlers.memberView(r, host, null));
        return out;
    }

    /** A show or its replay was opened: counts one more watch. */
    static Object updateLive(Request r) {
        JsonObject t = trace(r);
        t.addProperty("live_watch_number", intField(t, "live_watch_number") + 1);
        return "1";
    }

    /** The members with that chat user name (avatar and nick for a room's viewer strip). */
    static Object hxAvatar(Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : r.store.where("members", "HX_userName", r.required("HX_userName", "请传入环信用户名"))) {
            JsonObject v = AccountHandlers.memberView(r, m, null);
            v.remove("HX_userPwd");
            out.add(v);
        }
        return out;
    }
}

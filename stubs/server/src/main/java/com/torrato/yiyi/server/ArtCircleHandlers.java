// Backend stand-in: the art circle (entries, comments, forwards, follows, messages, home pages, profile, V verification).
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
 * The art circle. Tables: traces (entries: trace_from 6 posted, 9 forwarded; images as paths; live
 * shows too, see LiveHandlers),
 * trace_comments (target_comment_id 0 comments on the entry, else replies to that comment; comment_seen
 * once its owner read it in the message centre), friends (friend_frommid follows friend_tomid;
 * friend_seen, friend_ignored for the new-follower list) and vip_certificates (V applications).
 */
public final class ArtCircleHandlers {
    /** Profile fields member_info_add may set. */
    private static final String[] PROFILE = {"member_nick", "member_career", "member_cityname", "member_cityid",
            "member_profile", "member_personal_resume"};

    private ArtCircleHandlers() {
    }

    public static void register(Map<String, Handler> routes) {
        routes.put("member_index/member_friends_trace", ArtCircleHandlers::friendsTrace);
        routes.put("member_index/member_traces", ArtCircleHandlers::myTraces);
        routes.put("member_index/member_traces_add", ArtCircleHandlers::addTrace);
        routes.put("member_index/member_traces_del", ArtCircleHandlers::deleteTrace);
        routes.put("member_index/member_trace_forward", ArtCircleHandlers::forward);
        routes.put("member_index/trace_comment_add", ArtCircleHandlers::addComment);
        routes.put("member_index/member_friend_add", ArtCircleHandlers::follow);
        routes.put("member_index/member_friend_del", ArtCircleHandlers::unfollow);
        routes.put("member_index/member_attention_list", r -> follows(r, id(r.member()), "friend_frommid", "friend_tomid"));
        routes.put("member_index/attention_me_list", r -> follows(r, id(r.member()), "friend_tomid", "friend_frommid"));
        routes.put("member_index/member_list", r -> search(r, false));
        routes.put("member_index/search_friends", r -> search(r, true));
        routes.put("member_index/member_new_messages", ArtCircleHandlers::newCounts);
        routes.put("member_index/member_new_comments", r -> newComments(r, false));
        routes.put("member_index/member_new_responds", r -> newComments(r, true));
        routes.put("member_index/member_new_attentions", ArtCircleHandlers::newFollowers);
        routes.put("member_index/member_new_attention_ignore", ArtCircleHandlers::ignore);
        routes.put("member_index/member_info_add", ArtCircleHandlers::editProfile);
        routes.put("member_index/member_vip_certificate", ArtCircleHandlers::applyVip);
        routes.put("friends_home_page/friends_home", ArtCircleHandlers::homePage);
        routes.put("friends_home_page/friends_traces", ArtCircleHandlers::memberTraces);
        routes.put("friends_home_page/friends_trace_comments", ArtCircleHandlers::traceComments);
        routes.put("friends_home_page/member_attention_list", r -> follows(r, memberId(r, "member_id"), "friend_frommid", "friend_tomid"));
        routes.put("friends_home_page/attention_me_list", r -> follows(r, memberId(r, "member_id"), "friend_tomid", "friend_frommid"));
        routes.put("/wap/tmpl/trace.html", ArtCircleHandlers::tracePage);
        routes.put("/wap/tmpl/member_home.html", ArtCircleHandlers::homePageHtml);
    }

    private static int id(JsonObject member) {
        return member.get("member_id").getAsInt();
    }

    /** A number field of a row, 0 when missing (live shows lack the forward fields). */
    private static int num(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    /** The id of the member named by that parameter, or a refusal. */
    private static int memberId(Request r, String param) {
        JsonObject m = r.store.find("members", "member_id", r.intParam(param, 0));
        if (m == null) throw new ApiError("用户不存在");
        return id(m);
    }

    private static JsonObject friendRow(Store store, int from, int to) {
        for (JsonObject f : store.where("friends", "friend_frommid", from)) {
            if (f.get("friend_tomid").getAsInt() == to) return f;
        }
        return null;
    }

    /** The member as the app reads it, with is_friend: whether viewer follows them. */
    private static JsonObject memberView(Request r, int memberId, int viewer) {
        JsonObject m = r.store.find("members", "member_id", memberId);
        JsonObject out = AccountHandlers.memberView(r, m, null);
        out.addProperty("is_friend", friendRow(r.store, viewer, memberId) != null ? 1 : 0);
        out.addProperty("share_url", r.url("/wap/tmpl/member_home.html?member_id=" + memberId));
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows, String timeField) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong((JsonObject o) -> o.get(timeField).getAsLong()).reversed());
        return out;
    }

    private static JsonObject comment(Request r, JsonObject c, int viewer) {
        JsonObject out = c.deepCopy();
        out.remove("comment_seen");
        int target = c.get("target_comment_id").getAsInt();
        out.addProperty("taget_comment_id", target);
        out.add("trace_comments_member_info", memberView(r, c.get("comment_memberid").getAsInt(), viewer));
        JsonObject t = r.store.find("trace_comments", "comment_id", target);
        if (t != null) out.add("target_comment_member_info", memberView(r, t.get("comment_memberid").getAsInt(), viewer));
        return out;
    }

    /** An entry as DynamicLogModel reads it (see LiveHandlers.traceView): author, time, and all its comments. */
    private static JsonObject trace(Request r, JsonObject t, int viewer) {
        JsonObject out = LiveHandlers.traceView(r, t);
        int traceId = num(t, "trace_id");
        out.add("trace_member_info", memberView(r, num(t, "trace_memberid"), viewer));
        out.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(num(t, "trace_addtime") * 1000L)));
        JsonArray comments = new JsonArray();
        for (JsonObject c : r.store.where("trace_comments", "comment_originalid", traceId)) comments.add(comment(r, c, viewer));
        out.add("trace_comments", comments);
        out.addProperty("trace_commentcount", comments.size());
        out.addProperty("trace_copycount", String.valueOf(r.store.where("traces", "trace_originalid", traceId).size()));
        out.addProperty("share_url", r.url("/wap/tmpl/trace.html?trace_id=" + traceId));
        return out;
    }

    private static JsonArray traces(Request r, List<JsonObject> rows, int viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject t : rows) out.add(trace(r, t, viewer));
        return out;
    }

    private static List<JsonObject> tracesOf(Store store, int memberId) {
        return newestFirst(store.where("traces", "trace_memberid", memberId), "trace_addtime");
    }

    /** The entries of the member and of everyone they follow, newest first, by page. */
    static Object friendsTrace(Request r) {
        int me = id(r.member());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : r.store.table("traces")) {
            int owner = t.get("trace_memberid").getAsInt();
            if (owner == me || friendRow(r.store, me, owner) != null) rows.add(t);
        }
        return traces(r, r.store.page(newestFirst(rows, "trace_addtime"), r.intParam("curpage", 1)), me);
    }

    static Object myTraces(Request r) {
        int me = id(r.member());
        return traces(r, r.store.page(tracesOf(r.store, me), r.intParam("curpage", 1)), me);
    }

    static Object memberTraces(Request r) {
        int m = memberId(r, "member_id");
        return traces(r, r.store.page(tracesOf(r.store, m), r.intParam("curpage", 1)), 0);
    }

    private static JsonObject newTrace(Request r, int owner, String content, JsonArray images) {
        JsonObject t = new JsonObject();
        t.addProperty("trace_id", r.store.nextId("traces"));
        t.addProperty("trace_memberid", owner);
        t.addProperty("trace_content", content);
        t.addProperty("trace_from", 6);
        t.addProperty("trace_addtime", now() / 1000);
        t.addProperty("trace_image", images.size() > 0 ? images.get(0).getAsString() : null);
        t.add("trace_images", images);
        t.addProperty("is_live", 0);
        t.addProperty("trace_originalid", 0);
        t.addProperty("trace_originalmemberid", 0);
        t.addProperty("trace_originalmembername", "");
        t.add("trace_remind", new JsonArray());
        r.store.table("traces").add(t);
        return t;
    }

    /** A new entry: text, photos img0.., and the followed members (member_id "12,34") to remind. */
    static Object addTrace(Request r) {
        int me = id(r.member());
        String content = r.required("trace_content", "请说点啥吧！");
        JsonArray images = new JsonArray();
        for (String p : r.saveFiles("img")) images.add(p);
        if (images.size() == 0) throw new ApiError("请上传图片吧！");
        JsonArray remind = new JsonArray();
        for (String s : String.valueOf(r.param("member_id")).split(",")) {
            int friend = s.trim().matches("\\d+") ? Integer.parseInt(s.trim()) : 0;
            if (friend > 0 && friendRow(r.store, me, friend) != null) remind.add(friend);
        }
        newTrace(r, me, content, images).add("trace_remind", remind);
        return "发表成功";
    }

    private static JsonObject trace(Request r) {
        JsonObject t = r.store.find("traces", "trace_id", r.intParam("trace_id", 0));
        if (t == null) throw new ApiError("动态不存在");
        return t;
    }

    static Object deleteTrace(Request r) {
        JsonObject t = trace(r);
        if (t.get("trace_memberid").getAsInt() != id(r.member())) throw new ApiError("只能删除自己的动态");
        r.store.table("traces").remove(t);
        r.store.table("trace_comments").removeAll(r.store.where("trace_comments", "comment_originalid", t.get("trace_id").getAsInt()));
        return "删除成功";
    }

    /** A copy of the entry as the member's own (trace_from 9), naming the original and its author. */
    static Object forward(Request r) {
        int me = id(r.member());
        JsonObject src = trace(r);
        boolean again = num(src, "trace_originalid") > 0;
        int origId = num(src, again ? "trace_originalid" : "trace_id");
        int origMember = num(src, again ? "trace_originalmemberid" : "trace_memberid");
        if (origMember == me) throw new ApiError("不能转发自己的动态");
        JsonObject t = newTrace(r, me, Store.text(src, "trace_content"), src.getAsJsonArray("trace_images").deepCopy());
        for (String f : new String[]{"is_live", "live_pic", "live_url", "live_watch_number", "live_start_time", "live_end_time"}) {
            if (src.has(f)) t.add(f, src.get(f).deepCopy());
        }
        t.addProperty("trace_from", 9);
        t.addProperty("trace_originalid", origId);
        t.addProperty("trace_originalmemberid", origMember);
        t.addProperty("trace_originalmembername", Store.text(r.store.find("members", "member_id", origMember), "member_nick"));
        return "转发成功";
    }

    /** A comment on the entry (target_comment_id 0) or a reply to one of its comments. */
    static Object addComment(Request r) {
        int me = id(r.member());
        JsonObject t = r.store.find("traces", "trace_id", r.intParam("comment_originalid", 0));
        if (t == null) throw new ApiError("动态不存在");
        int traceId = t.get("trace_id").getAsInt();
        int target = r.intParam("target_comment_id", 0);
        JsonObject tc = r.store.find("trace_comments", "comment_id", target);
        if (target != 0 && (tc == null || tc.get("comment_originalid").getAsInt() != traceId)) throw new ApiError("评论不存在");
        String content = r.required("comment_content", "请输入评论内容");
        if (content.length() > 200) throw new ApiError("评论不能超过200字");
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", r.store.nextId("trace_comments"));
        c.addProperty("comment_originalid", traceId);
        c.addProperty("comment_memberid", me);
        c.addProperty("comment_membername", Store.text(r.store.find("members", "member_id", me), "member_nick"));
        c.addProperty("target_comment_id", target);
        c.addProperty("comment_content", content);
        c.addProperty("comment_addtime", now());
        c.addProperty("comment_seen", 0);
        r.store.table("trace_comments").add(c);
        return "评论成功";
    }

    static Object follow(Request r) {
        JsonObject me = r.member();
        int to = memberId(r, "friend_tomid");
        if (to == id(me)) throw new ApiError("不能关注自己");
        if (friendRow(r.store, id(me), to) != null) throw new ApiError("您已关注TA");
        JsonObject f = new JsonObject();
        f.addProperty("friend_id", r.store.nextId("friends"));
        f.addProperty("friend_frommid", id(me));
        f.addProperty("friend_frommname", Store.text(me, "member_nick"));
        f.addProperty("friend_tomid", to);
        f.addProperty("friend_addtime", now() / 1000);
        f.addProperty("friend_seen", 0);
        f.addProperty("friend_ignored", 0);
        r.store.table("friends").add(f);
        return "关注成功";
    }

    static Object unfollow(Request r) {
        JsonObject f = friendRow(r.store, id(r.member()), r.intParam("friend_tomid", 0));
        if (f == null) throw new ApiError("您还没有关注TA");
        r.store.table("friends").remove(f);
        return "已取消关注";
    }

    /** The members on the other side of the member's follows (mine: the member's field), as the logged-in viewer sees them. */
    private static Object follows(Request r, int memberId, String mine, String other) {
        JsonObject viewer = r.store.memberByKey(r.param("key"));
        JsonArray out = new JsonArray();
        for (JsonObject f : newestFirst(r.store.where("friends", mine, memberId), "friend_addtime")) {
            JsonObject m = memberView(r, f.get(other).getAsInt(), viewer == null ? memberId : id(viewer));
            m.addProperty("friend_id", f.get("friend_id").getAsInt());
            m.addProperty("friend_frommid", f.get("friend_frommid").getAsInt());
            m.addProperty("friend_tomid", f.get("friend_tomid").getAsInt());
            out.add(m);
        }
        return out;
    }

    /** Other members whose nick or phone number holds the words (all of them for none, unless required). */
    private static Object search(Request r, boolean required) {
        int me = id(r.member());
        String words = r.param("key_words") == null ? "" : r.param("key_words").trim();
        if (required && words.isEmpty()) throw new ApiError("请输入昵称或手机号");
        JsonArray out = new JsonArray();
        for (JsonObject m : r.store.table("members")) {
            String nick = String.valueOf(Store.text(m, "member_nick"));
            if (id(m) != me && (nick.contains(words) || String.valueOf(Store.text(m, "member_name")).contains(words))) {
                out.add(memberView(r, id(m), me));
            }
        }
        return out;
    }

    /** Comments of others on the member's entries, or (replies) replies of others to the member's comments. */
    private static List<JsonObject> received(Store store, int me, boolean replies) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.table("trace_comments")) {
            if (c.get("comment_memberid").getAsInt() == me) continue;
            JsonObject target = store.find("trace_comments", "comment_id", c.get("target_comment_id").getAsInt());
            JsonObject t = store.find("traces", "trace_id", c.get("comment_originalid").getAsInt());
            boolean mine = replies ? target != null && target.get("comment_memberid").getAsInt() == me
                    : target == null && t != null && t.get("trace_memberid").getAsInt() == me;
            if (mine) out.add(c);
        }
        return newestFirst(out, "comment_addtime");
    }

    private static List<JsonObject> newFollows(Store store, int me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : store.where("friends", "friend_tomid", me)) {
            if (f.get("friend_ignored").getAsInt() == 0) out.add(f);
        }
        return newestFirst(out, "friend_addtime");
    }

    private static int unseen(List<JsonObject> rows, String field) {
        int n = 0;
        for (JsonObject o : rows) n += o.get(field).getAsInt() == 0 ? 1 : 0;
        return n;
    }

    static Object newCounts(Request r) {
        int me = id(r.member());
        JsonObject out = new JsonObject();
        out.addProperty("new_comments_num", unseen(received(r.store, me, false), "comment_seen"));
        out.addProperty("new_responds_num", unseen(received(r.store, me, true), "comment_seen"));
        out.addProperty("new_attentions_num", unseen(newFollows(r.store, me), "friend_seen"));
        return out;
    }

    /** The comments (or replies) the member received, each with its entry; reading them marks them seen. */
    private static Object newComments(Request r, boolean replies) {
        int me = id(r.member());
        JsonArray out = new JsonArray();
        for (JsonObject c : received(r.store, me, replies)) {
            JsonObject view = comment(r, c, me);
            view.add("trace_info", trace(r, r.store.find("traces", "trace_id", c.get("comment_originalid").getAsInt()), me));
            out.add(view);
            c.addProperty("comment_seen", 1);
        }
        return out;
    }

    /** The members who follow the member and were not ignored; reading them marks them seen. */
    static Object newFollowers(Request r) {
        int me = id(r.member());
        JsonArray out = new JsonArray();
        for (JsonObject f : newFollows(r.store, me)) {
            JsonObject m = memberView(r, f.get("friend_frommid").getAsInt(), me);
            m.addProperty("friend_id", f.get("friend_id").getAsInt());
            out.add(m);
            f.addProperty("friend_seen", 1);
        }
        return out;
    }

    static Object ignore(Request r) {
        JsonObject f = r.store.find("friends", "friend_id", r.intParam("friend_id", 0));
        if (f == null || f.get("friend_tomid").getAsInt() != id(r.member())) throw new ApiError("消息不存在");
        f.addProperty("friend_ignored", 1);
        return "已忽略";
    }

    /** Sets the profile fields sent (and the avatar img); answers the member as login does. */
    static Object editProfile(Request r) {
        JsonObject m = r.member();
        String nick = r.param("member_nick");
        if (nick != null && (nick.trim().isEmpty() || nick.trim().length() > 10)) throw new ApiError("昵称为1到10个字");
        int sex = r.intParam("member_sex", m.get("member_sex").getAsInt());
        if (sex < 0 || sex > 2) throw new ApiError("性别不正确");
        for (String f : PROFILE) {
            if (r.param(f) != null) m.addProperty(f, r.param(f).trim());
        }
        m.addProperty("member_sex", sex);
        String avatar = r.saveFile("img");
        if (avatar != null) m.addProperty("member_avatar", avatar);
        return AccountHandlers.memberView(r, m, r.param("key"));
    }

    /** A V application with mobile, identity card number and photos img0..; reviewed later. */
    static Object applyVip(Request r) {
        JsonObject m = r.member();
        if (m.get("member_is_vip").getAsInt() == 1) throw new ApiError("您已经通过认证，无需再次认证");
        if (!r.store.where("vip_certificates", "member_id", id(m)).isEmpty()) throw new ApiError("您的认证申请正在审核中");
        String mobile = r.required("member_mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) throw new ApiError("请输入正确的手机号");
        String card = r.required("member_identity_card", "请输入身份证号");
        if (!card.matches("\\d{15}|\\d{17}[\\dXx]")) throw new ApiError("请输入正确的身份证号");
        JsonArray images = new JsonArray();
        for (String p : r.saveFiles("img")) images.add(p);
        if (images.size() == 0) throw new ApiError("请上传您的证件照！");
        JsonObject a = new JsonObject();
        a.addProperty("certificate_id", r.store.nextId("vip_certificates"));
        a.addProperty("member_id", id(m));
        a.addProperty("member_mobile", mobile);
        a.addProperty("member_identity_card", card);
        a.add("images", images);
        a.addProperty("certificate_addtime", now() / 1000);
        r.store.table("vip_certificates").add(a);
        return "提交成功";
    }

    /** A member's page: the member (is_friend as mine_id sees it), a work on sale of each kind, and all their entries. */
    static Object homePage(Request r) {
        int m = memberId(r, "member_id");
        int viewer = r.intParam("mine_id", 0);
        JsonObject out = memberView(r, m, viewer);
        String[] kinds = {"art", "video", "clothes"}; // goods classes 1 书画, 2 视频, 3 服饰
        for (JsonObject g : r.store.where("goods", "member_id", m)) {
            int kind = num(g, "gc_id_1");
            if (kind >= 1 && kind <= kinds.length && num(g, "goods_state") == 1) {
                JsonObject work = g.deepCopy();
                work.addProperty("goods_image", r.url(Store.text(g, "goods_image")));
                out.add(kinds[kind - 1], work);
            }
        }
        out.add("trace", traces(r, tracesOf(r.store, m), viewer));
        return out;
    }

    /** The comments of one entry, oldest first, by page. */
    static Object traceComments(Request r) {
        JsonObject t = r.store.find("traces", "trace_id", r.intParam("comment_originalid", 0));
        if (t == null) throw new ApiError("动态不存在");
        List<JsonObject> rows = new ArrayList<>(r.store.where("trace_comments", "comment_originalid", t.get("trace_id").getAsInt()));
        rows.sort(Comparator.comparingLong(o -> o.get("comment_addtime").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject c : r.store.page(rows, r.intParam("curpage", 1))) out.add(comment(r, c, r.intParam("member_id", 0)));
        return out;
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The shared page of an entry. */
    static Object tracePage(Request r) {
        JsonObject t = trace(r);
        JsonObject author = r.store.find("members", "member_id", t.get("trace_memberid").getAsInt());
        StringBuilder sb = new StringBuilder("<html><body><h3>").append(html(Store.text(author, "member_nick")))
                .append("的艺亦动态</h3><p>").append(html(Store.text(t, "trace_content"))).append("</p>");
        for (JsonElement p : t.getAsJsonArray("trace_images")) sb.append("<img src=\"").append(html(r.url(p.getAsString()))).append("\"/>");
        return sb.append("</body></html>").toString();
    }

    /** The shared page of a member's home page. */
    static Object homePageHtml(Request r) {
        JsonObject m = r.store.find("members", "member_id", memberId(r, "member_id"));
        return "<html><body><h3>" + html(Store.text(m, "member_nick")) + "的艺亦主页</h3><p>"
                + html(Store.text(m, "member_profile")) + "</p></body></html>";
    }
}

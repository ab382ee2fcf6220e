/*
 * Exercises the live features end to end against a StubServer restarted before each test and
 * against the chat client: browsing and paging the hall, entering a show, chatting, sending gifts,
 * and starting and stopping a show as host. Screens are built through open(), which records each
 * controller so closeScreens can destroy them after the test. Most steps end in idleUntil because
 * answers, toasts and chat lines arrive later. toastOf and tapShow reset ShadowToast first, so a
 * wait ends only on a toast the action caused. The tests edit server.store() rows to set up their
 * cases.
 */
package com.torrato.yiyi.ui.main.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonObject;
import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.server.StubServer;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.system.MyApplication;
import com.torrato.yiyi.ui.main.live.widget.HorizontalListView;
import com.torrato.yiyi.ui.mine.login.MoneyOutoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live jobs: the hall, watching a show with its chat and gifts, starting a show (replays: ReplayTest). */
public class LiveTest extends AppTest {

    /**
     * Controllers of the screens this test opened; JUnit makes a new instance per test, so the
     * list starts empty each time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Each test starts from the seed data: a fresh backend stand-in. */
    @Before
    public void freshServer() {
        // Port 0 lets the system pick a free port, so HOSTIP must be set from port() after the
        // start, or the app would call the stopped server.
        server.stop();
        server = StubServer.start(0);
        BaseModel.HOSTIP = "127.0.0.1:" + server.port();
    }

    /** The toast the action leads to (the app shows toasts from another thread). */
    private static String toastOf(Runnable action) {
        // Reset so the latest toast is null until the action shows one; otherwise an earlier toast
        // would end the wait at once.
        ShadowToast.reset();
        action.run();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Destroys the screens a test opened, which stops the chat's animation threads. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static Intent intentFor(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private JsonObject trace(int id) {
        return server.store().find("traces", "trace_id", id);
    }

    /** Logs the member in to the app and, as the login screen does, to the chat. */
    private MemberModel loginToAppAndChat(String phone) {
        login(phone);
        // The chat login completes later, so the wait holds until the chat client's current user
        // is this phone before anything uses the chat.
        MyApplication.getInstance().getThtHuanXin().EnterHX(null, null, true, null);
        idleUntil(() -> phone.equals(EMChatManager.getInstance().getCurrentUser()));
        return DatasStore.getCurMember();
    }

    private LiveHallActivity openHall() {
        LiveHallActivity hall = open(LiveHallActivity.class, intentFor(LiveHallActivity.class));
        // liveList stays null until the first answer arrives; it may then be empty.
        idleUntil(() -> hall.liveList != null);
        return hall;
    }

    private static GridView grid(Activity a) {
        return (GridView) a.findViewById(R.id.livehall_gv_living);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the hall's tile of the show: answers the screen the app opens, or null after a toast. */
    private Intent tapShow(LiveHallActivity hall, int traceId) {
        // Grid positions follow liveList, so the tile is found by trace_id; a show beyond the
        // loaded pages is not found.
        for (int i = 0; i < hall.liveList.size(); i++) {
            if (hall.liveList.get(i).trace_info.trace_id == traceId) {
                ShadowToast.reset();
                grid(hall).performItemClick(null, i, i);
                // Waits for a started screen or a toast; the return is null when only a toast
                // came.
                idleUntil(() -> shadowOf(hall).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
                return shadowOf(hall).getNextStartedActivity();
            }
        }
        throw new AssertionError("show " + traceId + " not in the hall");
    }

    /** The member enters seed show 1 (林墨's) from the hall: the player screen, chat joined. */
    private VideoPlayerActivity watchShow1(String phone) {
        loginToAppAndChat(phone);
        Intent player = tapShow(openHall(), 1);
        return open(VideoPlayerActivity.class, player);
    }

    private static List<String> chatLines(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.lv_chat);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows come from the adapter rather than the laid-out list, so lines scrolled off
            // screen count too; each row is a TextView.
            lines.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return lines;
    }

    private static String lastChatLine(Activity a) {
        List<String> lines = chatLines(a);
        // Null on an empty chat, so the equals checks in idleUntil keep waiting instead of
        // throwing.
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }

    private static void collect(View v, int id, List<View> out) {
        // Depth first, a parent before its children, so every view with the id is listed in layout
        // order, which is the order chooseGift's index counts in.
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** Taps the gift tile of that place in the gift panel. */
    private static void chooseGift(Activity a, int index) {
        List<View> tiles = new ArrayList<>();
        collect(a.findViewById(R.id.gvp_gridview), R.id.rl_all, tiles);
        // Throws if the panel has index tiles or fewer.
        tiles.get(index).performClick();
    }

    @Test
    public void browseTheLiveHallWithPullToRefreshAndPaging() {
        // Eleven copies of show 1 get ids 100 to 110 and contents 写生0 to 写生10; together with show
        // 1 the hall has 12 shows. deepCopy keeps the edits off show 1 itself.
        for (int i = 0; i < 11; i++) {
            JsonObject t = trace(1).deepCopy();
            t.addProperty("trace_id", 100 + i);
            t.addProperty("trace_content", "写生" + i);
            server.store().table("traces").add(t);
        }
        loginToAppAndChat("13800000002");
        LiveHallActivity hall = openHall();
        assertEquals("正在直播", text(hall, R.id.livehall_tv_living));
        assertEquals(10, grid(hall).getAdapter().getCount());
        View tile = grid(hall).getAdapter().getView(0, null, grid(hall));
        // The title is the show's content with a fixed suffix; the first tile is the copy added
        // last, id 110.
        assertEquals("写生10直播间", ((TextView) tile.findViewById(R.id.item_livehall_tv_title)).getText().toString());
        assertEquals("12", ((TextView) tile.findViewById(R.id.item_livehall_tv_number)).getText().toString());

        // Pulling up appends the next page: 10 + 2 = 12 tiles, and liveList grows to match.
        hall.onPullUpToRefresh(null);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(12, grid(hall).getAdapter().getCount());
        assertEquals(12, hall.liveList.size());
        // With nothing left, a second pull up keeps 12 and adds no duplicates.
        hall.onPullUpToRefresh(null);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(12, grid(hall).getAdapter().getCount());
        hall.onPullDownToRefresh(null);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, grid(hall).getAdapter().getCount());

        // every show ends: the hall asks for one
        for (JsonObject t : server.store().table("traces")) {
            if (t.get("trace_id").getAsInt() >= 100) t.addProperty("is_live", 2);
        }
        trace(1).addProperty("is_live", 2);
        hall.onPullDownToRefresh(null);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("快来直播", text(hall, R.id.livehall_tv_living));
        assertEquals(0, grid(hall).getAdapter().getCount());
    }

    @Test
    public void theHallNeedsALogin() {
        assertEquals("请登录...", toastOf(() -> open(LiveHallActivity.class, intentFor(LiveHallActivity.class))));
    }

    @Test
    public void enterALiveRoomJoinItsChatAndSendAMessage() {
        // Read before entering, because entering raises the count by one.
        int watched = trace(1).get("live_watch_number").getAsInt();
        VideoPlayerActivity player = watchShow1("13800000002");
        // The host member reaches the player as a serializable extra; group1 is the host's chat
        // group.
        MemberModel host = (MemberModel) player.getIntent().getSerializableExtra("extra_live_data");
        assertEquals(1, host.member_id);
        assertEquals("group1", host.member_groupid);
        assertEquals(watched + 1, trace(1).get("live_watch_number").getAsInt());
        assertTrue(EMGroupManager.getInstance().getGroup("group1").getMembers().contains("13800000002"));
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.live_video));
        assertEquals(host.member_live_url, video.getVideoURIString());
        assertEquals("200", text(player, R.id.tv_points));

        // the room hears that the viewer came in; the viewers' strip shows the group's members
        idleUntil(() -> "苏青: 进入了直播间".equals(lastChatLine(player)));
        HorizontalListView viewers = (HorizontalListView) player.findViewById(R.id.lv_viewer_photo);
        int members = EMGroupManager.getInstance().getGroup("group1").getMembers().size();
        // The members are counted once here, and the wait holds until the strip shows that many.
        idleUntil(() -> viewers.getAdapter() != null && viewers.getAdapter().getCount() == members);

        player.findViewById(R.id.live_btn_chat).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_bottom).getVisibility());
        // Sending with an empty box adds no line, so the last line is still the join notice.
        player.findViewById(R.id.btn_send).performClick();
        assertEquals("苏青: 进入了直播间", lastChatLine(player));
        ((EditText) player.findViewById(R.id.et_msg)).setText("好美的山水");
        player.findViewById(R.id.btn_send).performClick();
        idleUntil(() -> "13800000002: 好美的山水".equals(lastChatLine(player)));
        assertEquals("", ((EditText) player.findViewById(R.id.et_msg)).getText().toString());

        // the host answers from the other device
        EMChatManager.getInstance().login("13800000001", "x", null);
        EMMessage reply = EMMessage.createSendMessage(EMMessage.Type.TXT);
        reply.setChatType(EMMessage.ChatType.GroupChat);
        reply.addBody(new TextMessageBody("谢谢捧场"));
        reply.setAttribute("member_nick", "林墨");
        reply.setReceipt("group1");
        EMChatManager.getInstance().sendMessage(reply, null);
        EMChatManager.getInstance().login("13800000002", "x", null);
        idleUntil(() -> "林墨: 谢谢捧场".equals(lastChatLine(player)));

        // Closing finishes the screen at once, while the leave notice and the group exit come
        // after, so both are polled.
        player.findViewById(R.id.live_btn_close).performClick();
        assertTrue(player.isFinishing());
        idleUntil(() -> "苏青: 离开了直播间".equals(lastChatLine(player)));
        idleUntil(() -> !EMGroupManager.getInstance().getGroup("group1").getMembers().contains("13800000002"));
    }

    @Test
    public void enteringFailsWhenTheShowEndedOrTheChatIsOut() {
        loginToAppAndChat("13800000002");
        LiveHallActivity hall = openHall();
        // With the chat logged out, joining the show's group fails: the tap only shows a toast and
        // tapShow returns null.
        EMChatManager.getInstance().logout();
        assertNull(tapShow(hall, 1));
        assertEquals("进入群组失败...", ShadowToast.getTextOfLatestToast());

        trace(1).addProperty("is_live", 2);
        assertNull(tapShow(hall, 1));
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendAGiftToTheHost() {
        VideoPlayerActivity player = watchShow1("13800000002");
        int hostPoints = server.store().find("members", "member_id", 1).get("member_rec_yimi").getAsInt();
        player.findViewById(R.id.live_btn_gift).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_gift).getVisibility());
        assertEquals("100", text(player, R.id.tv_balance));

        // nothing chosen: nothing is sent
        player.findViewById(R.id.btn_sendgift).performClick();
        assertEquals(View.INVISIBLE, player.findViewById(R.id.ll_continue).getVisibility());

        // The gift at index 2 costs 5: the viewer's balance goes from 100 to 95 and the host's
        // received points rise by 5.
        chooseGift(player, 2);
        player.findViewById(R.id.btn_sendgift).performClick();
        idleUntil(() -> "95".equals(text(player, R.id.tv_balance)));
        assertEquals(95, server.store().find("members", "member_id", 2).get("member_ava_yimi").getAsInt());
        assertEquals(hostPoints + 5, server.store().find("members", "member_id", 1).get("member_rec_yimi").getAsInt());
        idleUntil(() -> "苏青: 我送了1个玫瑰花".equals(lastChatLine(player)));

        // again within the countdown: the same combo
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_continue).getVisibility());
        // The combo button repeats the same gift: 95 goes to 90, and the host's total is up 10.
        player.findViewById(R.id.ll_continue).performClick();
        idleUntil(() -> "90".equals(text(player, R.id.tv_balance)));
        List<EMMessage> sent = EMChatManager.getInstance().getConversation("group1").getAllMessages();
        // The last two group messages are taken as the two gift sends, so no other message may be
        // sent between them.
        EMMessage first = sent.get(sent.size() - 2), second = sent.get(sent.size() - 1);
        try {
            assertEquals("000", second.getStringAttribute("fangjian_state"));
            assertEquals(2, second.getIntAttribute("gift_lianfa"));
            assertEquals(first.getStringAttribute("lianfa_hash"), second.getStringAttribute("lianfa_hash"));
            assertEquals(hostPoints + 10, second.getIntAttribute("play_rec_yiyi"));
        } catch (com.easemob.exceptions.EaseMobException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void notEnoughYimiOffersTheRecharge() {
        VideoPlayerActivity player = watchShow1("13800000003");
        player.findViewById(R.id.live_btn_gift).performClick();
        chooseGift(player, 0);
        player.findViewById(R.id.btn_sendgift).performClick();
        // The alert comes after the send's answer, so it is polled.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("薏米余额不足", shadowOf(dialog).getTitle().toString());
        assertEquals("0", text(player, R.id.tv_balance));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler start the recharge screen before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MoneyOutoActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startALiveShowAsAMember() throws Exception {
        loginToAppAndChat("13800000003");
        VideoLiveActivity start = open(VideoLiveActivity.class, intentFor(VideoLiveActivity.class));
        assertEquals("请输入此刻的想法...", toastOf(() -> start.findViewById(R.id.start).performClick()));

        // a picture from the gallery
        GridView pictures = (GridView) start.findViewById(R.id.gv_picture_news);
        // Tapping the first picture tile opens a dialog whose imagePick button starts the picker.
        pictures.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.imagePick).performClick();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lotus.png");
        // A real 40 by 30 PNG is written to the cache, so the file Uri handed back as the picker's
        // result points at an image.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult answers the intent the pick started, as if RESULT_OK came back with the
        // file Uri.
        shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // files holds two entries after the one pick, while the saved show lists one image.
        idleUntil(() -> start.files.size() == 2);

        ((EditText) start.findViewById(R.id.content)).setText("今晚画荷花");
        start.findViewById(R.id.start).performClick();
        // Starting finishes this screen and starts the streaming one; the new show is found in the
        // store by the group id it carries.
        idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertTrue(start.isFinishing());
        Intent streaming = shadowOf(start).getNextStartedActivity();
        String groupId = streaming.getStringExtra(Config.EXTRA_KEY_GROUPID);
        JsonObject show = server.store().where("traces", "group_id", groupId).get(0);
        assertEquals(3, show.get("trace_memberid").getAsInt());
        assertEquals(1, show.get("is_live").getAsInt());
        assertEquals("今晚画荷花", show.get("trace_content").getAsString());
        assertEquals(1, show.getAsJsonArray("trace_images").size());

        HWCodecCameraStreamingActivity host = open(HWCodecCameraStreamingActivity.class, streaming);
        idleUntil(() -> "直播中".equals(text(host, R.id.stream_tv_state)));
        assertEquals("直播间已置顶", toastOf(() -> host.findViewById(R.id.stream_btn_stick).performClick()));
        // show is the store's own row object, so the server's edits appear in it without another
        // read.
        assertTrue(show.has("live_stick"));
        assertEquals("直播已结束", toastOf(() -> host.findViewById(R.id.stream_btn_stop).performClick()));
        assertTrue(host.isFinishing());
        assertEquals(2, show.get("is_live").getAsInt());
    }

    @Test
    public void startingAShowNeedsALogin() {
        VideoLiveActivity start = open(VideoLiveActivity.class, intentFor(VideoLiveActivity.class));
        ((EditText) start.findViewById(R.id.content)).setText("今晚画荷花");
        assertEquals("请先登录...", toastOf(() -> start.findViewById(R.id.start).performClick()));
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}

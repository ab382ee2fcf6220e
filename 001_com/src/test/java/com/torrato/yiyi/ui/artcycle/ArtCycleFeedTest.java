/*
 * Drives the art-circle tab of MainActivity end to end against a server whose store the tests both
 * seed and read. It covers paging the feed, commenting and replying, forwarding, sharing,
 * deleting, refused actions, and the entry screen with all its comments. Inherited helpers log a
 * member in, open MainActivity on a tab and add entries. Each test waits with idleUntil until the
 * asynchronous answers reach the views, then checks both the rows shown and the server's tables.
 */
package com.torrato.yiyi.ui.artcycle;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.DynamicLogModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.server.Store;
import com.torrato.yiyi.ui.MainActivity;
import com.torrato.yiyi.ui.StartTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The art-circle tab: the feed, comments and replies, forward, delete, an entry with all its
 * comments.
 */
public class ArtCycleFeedTest extends ArtCycleTestBase {

    /**
     * The feed is the ListView with id listView; the paging test casts it to DropDownListView to
     * reach its footer.
     */
    private static ListView feed(MainActivity main) {
        return (ListView) main.findViewById(R.id.listView);
    }

    /** The feed row of the entry whose text starts with that. */
    private static View entry(ListView list, String text) {
        // Only the rows the helper reports are scanned, and an entry that is not among them fails
        // the test instead of returning null.
        for (int i = 0; i < rows(list); i++) {
            View row = row(list, i);
            if (((TextView) row.findViewById(R.id.mc_content)).getText().toString().startsWith(text)) {
                return row;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /**
     * Returns the number of rows in a server table, read straight from its store.
     */
    private static int count(String table) {
        return server.store().table(table).size();
    }

    @Test
    public void browseTheFeedByPages() {
        // logged out: nothing is asked for and nothing shown
        MainActivity main = mainOn(R.id.tab_artcycle);
        assertEquals(0, rows(feed(main)));
        assertEquals(List.of("暂无数据"), texts(main.findViewById(R.id.loadView)));

        // eleven more entries of a followed member: the first page holds ten
        for (int i = 0; i < 11; i++) {
            // The timestamps rise with i, so the entry with i = 10 is the newest and comes first
            // in the feed.
            addEntry(2, "写生第" + i + "天", 1800000000 + i);
        }
        login("13800000001");
        main = mainOn(R.id.tab_artcycle);
        DropDownListView list = (DropDownListView) feed(main);
        idleUntil(() -> rows(list) > 0);
        assertEquals(10, rows(list));
        assertTrue(texts(row(list, 0)).containsAll(List.of("苏青", "写生第10天", "转发", "分享", "评论")));
        ((LinearLayout) list.getFooterLayout()).getChildAt(0).performClick();
        // The footer click asks for the next page, and the test waits until more than ten rows are
        // shown.
        idleUntil(() -> rows(list) > 10);
        // the rest: all entries of members 1 and 2 (1 follows 2), none of 3's
        assertEquals(server.store().where("traces", "trace_memberid", 1).size()
                + server.store().where("traces", "trace_memberid", 2).size(), rows(list));
    }

    @Test
    public void commentOnAnEntryAndReplyToAComment() {
        login("13800000002");
        MainActivity main = mainOn(R.id.tab_artcycle);
        ListView list = feed(main);
        idleUntil(() -> rows(list) > 0);
        View bar = main.findViewById(R.id.art_feed_lay);
        EditText edit = (EditText) main.findViewById(R.id.artFeedEdit);
        TextView send = (TextView) main.findViewById(R.id.artFeedButton);

        // Tapping the entry's comment button opens the input bar.
        entry(list, "新作").findViewById(R.id.mf_feed).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        int before = count("trace_comments");
        edit.setText("  ");
        send.performClick(); // empty text sends nothing
        // Blank text is refused before any request: the button stays enabled and no comment row is
        // added.
        assertTrue(send.isEnabled());
        assertEquals(before, count("trace_comments"));

        edit.setText("好画！");
        send.performClick();
        // While the request runs, the button shows the submitting text. It is enabled again and
        // the bar hidden once the request finishes.
        assertEquals("提交...", send.getText().toString());
        idleUntil(() -> send.isEnabled() && bar.getVisibility() == View.GONE);
        idleUntil(() -> texts(entry(list, "新作")).contains("苏青:好画！"));

        // a tap on a comment line answers that comment
        LinearLayout comments = (LinearLayout) entry(list, "新作").findViewById(R.id.ms_layout);
        comments.getChildAt(0).performClick(); // 苏青:意境很美！
        edit.setText("再来一幅");
        send.performClick();
        // before + 2 counts the first comment and this reply.
        idleUntil(() -> count("trace_comments") == before + 2);
        // Rows are appended in order, so index before + 1 is the reply, and its target_comment_id
        // of 1 names the comment that was tapped.
        JsonObject reply = server.store().table("trace_comments").get(before + 1);
        assertEquals("1", Store.text(reply, "target_comment_id"));
        assertEquals("再来一幅", Store.text(reply, "comment_content"));
    }

    @Test
    public void forwardAnEntry() {
        login("13800000001");
        MainActivity main = mainOn(R.id.tab_artcycle);
        ListView list = feed(main);
        idleUntil(() -> rows(list) > 0);
        entry(list, "周末").findViewById(R.id.ll_zhuanfa).performClick();
        // The confirmation is the latest AlertDialog shown.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要转发此动态么？", shadowOf(confirm).getMessage().toString());
        // In this dialog the negative button carries the confirming action.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("转发成功", toast());
        // The copy is found by trace_from. It belongs to member 1, the one logged in, and keeps
        // the original author's name.
        JsonObject copy = server.store().where("traces", "trace_from", 9).get(0);
        assertEquals("1", Store.text(copy, "trace_memberid"));
        assertEquals("苏青", Store.text(copy, "trace_originalmembername"));
    }

    @Test
    public void shareAnEntry() throws Exception {
        login("13800000001");
        MainActivity main = mainOn(R.id.tab_artcycle);
        ListView list = feed(main);
        idleUntil(() -> rows(list) > 0);
        entry(list, "周末").findViewById(R.id.mf_shared).performClick(); // the Umeng stand-in's share
        DynamicLogModel shared = null;
        // Every adapter item is checked, keeping the last one whose text starts with the prefix;
        // shared stays null if none matches.
        for (int i = 0; i < rows(list); i++) {
            DynamicLogModel m = (DynamicLogModel) list.getAdapter().getItem(i);
            shared = m.trace_content.startsWith("周末") ? m : shared;
        }
        // the link shared opens a page of the entry
        try (InputStream in = new URL(shared.share_url).openStream()) {
            // The whole page is read as UTF-8 and must contain the author heading and the full
            // entry text.
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("苏青的艺亦动态") && page.contains("周末去美术馆看了油画展。"));
        }
    }

    @Test
    public void deleteMyOwnEntry() {
        login("13800000002");
        MainActivity main = mainOn(R.id.tab_artcycle);
        ListView list = feed(main);
        idleUntil(() -> rows(list) > 0);
        // The delete button is invisible on an entry that the logged-in member did not write.
        assertEquals(View.INVISIBLE, entry(list, "新作").findViewById(R.id.mf_delete).getVisibility());
        // The new entry appears only after the tab is opened again, which loads the feed anew.
        addEntry(2, "草稿一张", 1800000100);
        main = mainOn(R.id.tab_artcycle);
        ListView reopenedFeed = feed(main);
        idleUntil(() -> rows(reopenedFeed) > 0);
        View mine = entry(reopenedFeed, "草稿");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mf_delete).getVisibility());
        int rowsBefore = rows(reopenedFeed);
        mine.findViewById(R.id.mf_delete).performClick();
        // Confirming the delete again uses the negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("删除成功", toast());
        // The row leaves the list without a reload, and the store no longer holds the entry.
        assertEquals(rowsBefore - 1, rows(reopenedFeed));
        assertTrue(server.store().where("traces", "trace_content", "草稿一张").isEmpty());
    }

    @Test
    public void refusedEntryActions() {
        MemberModel me = login("13800000001");
        // Each call must fail, and refusal yields the message of that failure; each line trips a
        // different server-side rule.
        assertEquals("只能删除自己的动态", refusal(cb -> new DynamicLogModel().deleteDynamicLog(me.key, 3, cb)));
        assertEquals("不能转发自己的动态", refusal(cb -> me.traceForward(me.key, 4, cb)));
        assertEquals("请输入评论内容", refusal(cb -> new DynamicLogModel().commentDynamicLog(me.key, 3, 0, " ", cb)));
        assertEquals("评论不存在", refusal(cb -> new DynamicLogModel().commentDynamicLog(me.key, 3, 1, "好", cb)));
        // postDynamicLog takes the upload callback, so this adapter forwards only success and
        // failure to cb.
        assertEquals("请上传图片吧！", refusal(cb -> new DynamicLogModel().postDynamicLog(me.key, "只有字", "", new BaseModel.BaseModelIB2() {
            public void onLoading(long total, long current, boolean up) {
            }

            public void StartOp() {
            }

            public void successful(Object o) {
                cb.successful(o);
            }

            public void failed(ResultsModel rm) {
                cb.failed(rm);
            }
        })));
    }

    @Test
    public void openAnEntryWithAllItsComments() {
        login("13800000001");
        MainActivity main = mainOn(R.id.tab_artcycle);
        ListView list = feed(main);
        idleUntil(() -> rows(list) > 0);
        View row = entry(list, "新作");
        // four comments: two, the link, and the last one
        assertEquals(2, ((LinearLayout) row.findViewById(R.id.ms_layout)).getChildCount());
        // The more link starts ArtcycleItemActivity, and its intent is checked and launched
        // through StartTest.launch.
        row.findViewById(R.id.ms_more).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        ArtcycleItemActivity item = StartTest.launch(ArtcycleItemActivity.class, opened);
        ListView comments = (ListView) item.findViewById(R.id.listView);
        // The list is expected to hold one row per stored comment of entry 4, and row 0 also shows
        // the entry itself.
        int n = server.store().where("trace_comments", "comment_originalid", 4).size();
        idleUntil(() -> rows(comments) == n);
        assertTrue(texts(row(comments, 0)).containsAll(List.of("林墨", "新作《山居》完成。", "苏青:意境很美！")));
        assertTrue(texts(row(comments, 3)).contains("苏青:林墨 期待下一幅。"));

        // reply to the third comment there
        ((LinearLayout) row(comments, 2).findViewById(R.id.ms_layout)).getChildAt(0).performClick();
        ((EditText) item.findViewById(R.id.artFeedEdit)).setText("欢迎来画室");
        item.findViewById(R.id.artFeedButton).performClick();
        // The reply adds one row at index n, the end of the list.
        idleUntil(() -> rows(comments) == n + 1);
        assertTrue(texts(row(comments, n)).contains("林墨:王小艺 欢迎来画室"));
    }
}

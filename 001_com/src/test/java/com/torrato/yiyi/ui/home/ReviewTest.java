/*
 * Tests a work's review list and reply threads against the server store, reusing GoodsDetailTest's
 * helpers to reach the reviews from a details screen. Reviews can be added straight into the
 * evaluations table to control paging and the filter counts. rows reads the adapter's data under
 * the list footer, and row builds a row view afresh so it reflects the current data. Replies and
 * new reviews are checked both in the list and in the stored rows, including which review or reply
 * each one targets.
 */
package com.torrato.yiyi.ui.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.yangji.IBaseAdapter;
import com.torrato.yiyi.model.EvaluationModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.server.Store;
import com.torrato.yiyi.ui.mine.login.LoginActivity;

import org.junit.Test;

import java.util.List;

import static com.torrato.yiyi.ui.StartTest.launch;
import static com.torrato.yiyi.ui.home.GoodsDetailTest.click;
import static com.torrato.yiyi.ui.home.GoodsDetailTest.listed;
import static com.torrato.yiyi.ui.home.GoodsDetailTest.open;
import static com.torrato.yiyi.ui.home.GoodsDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A work's reviews: filtered and paged, replies, a review's whole thread. */
public class ReviewTest extends AppTest {

    /** The list's rows (its adapter without the footer). */
    @SuppressWarnings("unchecked")
    static List<EvaluationModel> rows(ListView list) {
        // The list has a footer, so its adapter is a HeaderViewListAdapter. Unwrapping it gives
        // the IBaseAdapter's data, which can be null before the first load, hence the null checks
        // in the waits.
        return ((IBaseAdapter<EvaluationModel>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList();
    }

    /** Row i as the list shows it. */
    static View row(ListView list, int i) {
        // Passing a null convertView makes the adapter inflate a new row from its current data.
        return list.getAdapter().getView(i, null, list);
    }

    static AllCommentActivity allComments(int goodsId) {
        DetailsActivity details = open(listed(1, goodsId), 1);
        click(details, R.id.tv_commentAll);
        return launch(AllCommentActivity.class, shadowOf(details).getNextStartedActivity());
    }

    /**
     * Adds a top-level review (target and root 0) with the store's next id. The praise value 0
     * marks a bad review, as the filter checks show, and buyer flags a review written by a buyer.
     */
    static void addReview(int goodsId, int memberId, String text, int praise, int buyer) {
        JsonObject e = new JsonObject();
        e.addProperty("geval_id", server.store().nextId("evaluations"));
        e.addProperty("geval_goodsid", goodsId);
        e.addProperty("geval_frommemberid", memberId);
        e.addProperty("geval_content", text);
        e.addProperty("is_praise", praise);
        e.addProperty("target_geval_id", 0);
        e.addProperty("root_geval_id", 0);
        e.addProperty("geval_addtime", "2026-11-05 09:00");
        e.addProperty("geval_isbuyer", buyer);
        server.store().table("evaluations").add(e);
    }

    @Test
    public void readReviewsFilteredWithPaging() {
        // For i from 1 to 12: is_praise is 0 when i % 4 == 0 (4, 8, 12), which gives 3 bad and 9
        // good reviews. The buyer flag is set when i % 5 == 0 (5, 10), which gives 2. These are
        // the filter counts checked below, and the newest review, number 12, is listed first.
        for (int i = 1; i <= 12; i++) addReview(9, 1 + i % 3, "第" + i + "条", i % 4 == 0 ? 0 : 1, i % 5 == 0 ? 1 : 0);
        AllCommentActivity all = allComments(9);
        DropDownListView list = (DropDownListView) all.findViewById(R.id.listView);
        idleUntil(() -> rows(list) != null && rows(list).size() == 10);
        assertEquals("第12条", rows(list).get(0).geval_content);
        ((ViewGroup) list.getFooterLayout()).getChildAt(0).performClick();
        idleUntil(() -> rows(list).size() == 12);
        ((ViewGroup) list.getFooterLayout()).getChildAt(0).performClick();
        idleUntil(() -> "没有更多了".equals(((TextView) ((ViewGroup) list.getFooterLayout()).getChildAt(0)).getText().toString()));
        assertEquals(12, rows(list).size());

        click(all, R.id.rb_commentBuy);
        idleUntil(() -> rows(list).size() == 2);
        click(all, R.id.rb_commentNoGood);
        idleUntil(() -> rows(list).size() == 3);
        for (EvaluationModel e : rows(list)) assertEquals(0, e.is_praise);
        click(all, R.id.rb_commentGood);
        idleUntil(() -> rows(list).size() == 9);

        // a work without reviews shows the empty view
        AllCommentActivity none = allComments(10);
        idleUntil(() -> none.findViewById(R.id.loadView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void replyToTheReplyShownAndSeeItUnderTheReview() {
        AllCommentActivity all = allComments(1);
        DropDownListView list = (DropDownListView) all.findViewById(R.id.listView);
        idleUntil(() -> rows(list) != null && rows(list).size() == 2);
        // review 1 has more than three replies: the third slot shows the last one
        List<EvaluationModel> replies = rows(list).get(1).responds;
        EvaluationModel last = replies.get(replies.size() - 1);
        assertTrue(replies.size() > 3);
        View review = row(list, 1);
        assertEquals(last.geval_content, ((TextView) review.findViewById(R.id.tv_commentToUContent3)).getText().toString());
        assertEquals(View.VISIBLE, review.findViewById(R.id.tv_commentToAll).getVisibility());
        // Tapping the third reply slot targets the last reply, whose author is named in the input
        // hint.
        review.findViewById(R.id.ll_comment3).performClick();
        EditText box = (EditText) all.findViewById(R.id.et_edit);
        assertEquals("回复  " + last.evaler_info.member_nick + ":", box.getHint().toString());
        box.setText("谢谢解答");
        // Without a member, commit opens the login screen. After login the same text is committed
        // again.
        click(all, R.id.btn_commit);
        assertEquals(LoginActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());

        login("13800000001");
        click(all, R.id.btn_commit);
        // A successful reply hides the input bar and adds one reply. The stored row targets the
        // last reply's id, and the third slot then shows the new reply with "@" and that author's
        // nick.
        idleUntil(() -> all.findViewById(R.id.ll_edit).getVisibility() == View.GONE);
        idleUntil(() -> rows(list).get(1).responds.size() == replies.size() + 1);
        JsonObject reply = server.store().find("evaluations", "geval_content", "谢谢解答");
        assertEquals(String.valueOf(last.geval_id), Store.text(reply, "target_geval_id"));
        View again = row(list, 1);
        assertEquals("谢谢解答", ((TextView) again.findViewById(R.id.tv_commentToUContent3)).getText().toString());
        assertEquals("@" + last.evaler_info.member_nick, ((TextView) again.findViewById(R.id.tv_commentToUName3)).getText().toString());

        // replying to the review itself
        row(list, 0).findViewById(R.id.tv_commentHUiFu).performClick();
        ((EditText) all.findViewById(R.id.et_edit)).setText("装裱可以换");
        click(all, R.id.btn_commit);
        idleUntil(() -> rows(list).get(0).responds != null && rows(list).get(0).responds.size() == 1);
        assertEquals("林墨", rows(list).get(0).responds.get(0).target_evaler_info.member_nick);
    }

    @Test
    public void readOneReviewsWholeThreadAndReplyInIt() {
        login("13800000002");
        AllCommentActivity all = allComments(1);
        DropDownListView list = (DropDownListView) all.findViewById(R.id.listView);
        idleUntil(() -> rows(list) != null && rows(list).size() == 2);
        // The show-all view of review 1 opens its whole thread with the review shown at the top.
        row(list, 1).findViewById(R.id.tv_commentToAll).performClick();
        AllCommentChildActivity thread = launch(AllCommentChildActivity.class, shadowOf(all).getNextStartedActivity());
        assertEquals("苏青", text(thread, R.id.tv_userName));
        assertEquals("笔墨老到，意境悠远。", text(thread, R.id.tv_commentContent));
        DropDownListView replies = (DropDownListView) thread.findViewById(R.id.dropDownListView);
        idleUntil(() -> rows(replies) != null && rows(replies).size() >= 4);
        View first = row(replies, 0);
        assertEquals("谢谢喜欢！", ((TextView) first.findViewById(R.id.tv_commentToUContent1)).getText().toString());

        // Tapping a reply targets its author, and the new reply is appended at the end of the
        // thread.
        first.performClick();
        assertEquals("回复  王小艺:", ((EditText) thread.findViewById(R.id.et_edit)).getHint().toString());
        ((EditText) thread.findViewById(R.id.et_edit)).setText("同问");
        click(thread, R.id.btn_commit);
        idleUntil(() -> rows(replies).get(rows(replies).size() - 1).geval_content.equals("同问"));
        assertEquals("王小艺", rows(replies).get(rows(replies).size() - 1).target_evaler_info.member_nick);

        // a thread that is gone: the server's message
        EvaluationModel gone = new EvaluationModel();
        // No review has id 999, so the server answers with an error message that is shown as a
        // toast.
        gone.geval_id = 999;
        gone.evaler_info = new MemberModel();
        Intent intent = new Intent(thread, AllCommentChildActivity.class).putExtra("info", gone).putExtra("id", 1);
        launch(AllCommentChildActivity.class, intent);
        toast("评价不存在");
    }

    @Test
    public void writeAReviewFromTheReviewList() {
        AllCommentActivity all = allComments(2);
        // This view opens the review writer. Committing without a member opens login, and after
        // login the review is stored for work 2 with is_praise 1, as no rating was chosen.
        click(all, R.id.v_allcomment);
        CommentActivity write = launch(CommentActivity.class, shadowOf(all).getNextStartedActivity());
        ((EditText) write.findViewById(R.id.et_commentContent)).setText("山色很好");
        click(write, R.id.tv_commit);
        assertEquals(LoginActivity.class.getName(), shadowOf(write).getNextStartedActivity().getComponent().getClassName());
        login("13800000003");
        click(write, R.id.tv_commit);
        toast("发布评论成功了！");
        assertTrue(write.isFinishing());
        JsonObject review = server.store().find("evaluations", "geval_content", "山色很好");
        assertEquals("1", Store.text(review, "is_praise"));
        assertEquals("2", Store.text(review, "geval_goodsid"));
    }
}

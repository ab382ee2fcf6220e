/*
 * Drives the art-circle screens and the member model against the in-process server that AppTest
 * starts. It then reads the server's friends table directly to confirm each follow or unfollow.
 * Each test logs a seed member in by phone number, builds a screen with Robolectric and taps its
 * views. It waits through idleUntil for HTTP answers before reading rows, labels or toasts. Checks
 * made with follows are therefore reliable only after the request that changed the table has been
 * answered.
 */
package com.torrato.yiyi.ui.artcycle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.ui.MainActivity;
import com.torrato.yiyi.ui.StartTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import cmcc.barcode.lib.iot.barcode.decode.CaptureActivity;
import cmcc.barcode.lib.iot.barcode.decode.camera.CameraManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Following: by scanning a member's QR card, by searching, from a member's home page; the follow
 * lists.
 */
public class ArtCycleFollowTest extends ArtCycleTestBase {

    /**
     * True when some row of the friends table has friend_frommid equal to from and friend_tomid
     * equal to to, compared as ints. Duplicate matching rows still give true; no match gives
     * false.
     */
    private static boolean follows(int from, int to) {
        return server.store().where("friends", "friend_frommid", from).stream()
                .anyMatch(f -> f.get("friend_tomid").getAsInt() == to);
    }

    @Test
    public void followAMemberByScanningTheQrCodeTheirCardShows() {
        // member 3 shows the card
        login("13800000003");
        // With member 3 logged in, this screen draws member 3's card. The cast assumes the QR
        // ImageView holds a BitmapDrawable once setup() returns; any other drawable makes this
        // line throw.
        UserQrActivity card = Robolectric.buildActivity(UserQrActivity.class).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.mt_imgqr)).getDrawable()).getBitmap();

        // member 1 scans it from the art circle
        login("13800000001");
        MainActivity main = mainOn(R.id.tab_artcycle);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // Position 1 of the grid is the scan entry, as the trailing comment marks. The null view
        // and id 1 are passed only because performItemClick requires them.
        grid.performItemClick(null, 1, 1); // 扫一扫
        // The scanner intent is kept because receiveResult further down must get the same intent
        // to match it to this request.
        Intent scan = shadowOf(main).getNextStartedActivity();
        // The QR bitmap is handed to the object CameraManager.get() returns, for the capture
        // screen to decode. It is set back to null right after, so the image does not stay there
        // for later screens.
        CameraManager.get().setImage(qr);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The capture screen finishes itself once it has decoded the code, so finishing is the
        // sign that its result intent is ready.
        idleUntil(capture::isFinishing);
        CameraManager.get().setImage(null);
        Intent result = shadowOf(capture).getResultIntent();
        // The decoded text is the bare member id: "3", the member who showed the card.
        assertEquals("3", result.getStringExtra("result"));

        // a result that is not a member id is ignored
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://127.0.0.1/x"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Delivering the real scan result makes the main screen follow member 3 and start their
        // home page. started() waits for that intent, so the follows check on the next line reads
        // the updated table.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
        Intent page = started(main, MineHomePageActivity.class);
        assertTrue(follows(1, 3));
        // The home page receives the scanned id as the int extra member_id.
        assertEquals(3, page.getIntExtra("member_id", 0));
    }

    @Test
    public void searchAndAddFriends() {
        login("13800000003");
        MainActivity main = mainOn(R.id.tab_artcycle);
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 0, 0); // 添加好友
        // Position 0 of the grid is the add-friends entry; StartTest.launch builds the search
        // screen from the intent it started.
        SearchFansActivity search = StartTest.launch(SearchFansActivity.class, shadowOf(main).getNextStartedActivity());
        TitleView title = (TitleView) search.findViewById(R.id.titleView);
        // Searching before any word is typed must give the prompt checked on the next line. The
        // server answers an empty word with the same text, as refusedFollows shows.
        title.findViewById(R.id.tv_Right_edit).performClick();
        assertEquals("请输入昵称或手机号", toast());

        title.title_input.setText("苏");
        title.findViewById(R.id.tv_Right_edit).performClick();
        ListView list = (ListView) search.findViewById(R.id.listView);
        // The word 苏 matches exactly one member, so the wait is for a single row.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        Button follow = (Button) row(list, 0).findViewById(R.id.addDelFans);
        // containsAll ignores order and any other texts in the row. It only requires the nickname,
        // city, title and the not-yet-followed label to be present.
        assertTrue(texts(row(list, 0)).containsAll(List.of("苏青", "广州市", "收藏家", "未关注")));
        follow.performClick();
        assertEquals("关注成功", toast());
        // After the success toast, member 3 follows member 2 on the server: the member found by
        // the search is id 2.
        assertTrue(follows(3, 2));
        // The button is looked up again through a fresh row(list, 0), so the label is read as the
        // current row shows it, not from the view that was tapped.
        assertEquals("已关注", ((Button) row(list, 0).findViewById(R.id.addDelFans)).getText().toString());

        // a row opens that member's page
        list.performItemClick(null, 0, 0);
        // Tapping row 0 opens the page of member 2, the member just followed.
        assertEquals(2, shadowOf(search).getNextStartedActivity().getIntExtra("member_id", 0));

        // the member list without a search word (MeFansActivity, which nothing opens): the others
        MeFansActivity all = Robolectric.buildActivity(MeFansActivity.class).setup().get();
        ListView members = (ListView) all.findViewById(R.id.listView);
        // Without a search word the list must hold every row of the server's members table but
        // one, hence the size minus one.
        idleUntil(() -> rows(members) == server.store().table("members").size() - 1);
    }

    @Test
    public void refusedFollows() {
        // The seed data drives these checks: member 2 already follows 1 and does not follow 3, and
        // no member has id 99. Each message comes back through the failed branch of call() as the
        // ResultsModel's error text.
        MemberModel me = login("13800000002");
        assertEquals("不能关注自己", refusal(cb -> me.addAttention(me.key, 2, cb)));
        assertEquals("您已关注TA", refusal(cb -> me.addAttention(me.key, 1, cb)));
        assertEquals("用户不存在", refusal(cb -> me.addAttention(me.key, 99, cb)));
        assertEquals("您还没有关注TA", refusal(cb -> me.cancelAttention(me.key, 3, cb)));
        assertEquals("请输入昵称或手机号", refusal(cb -> me.searchFriend(me.key, "", cb)));
    }

    @Test
    public void viewAnotherMembersHomePageFollowAndUnfollow() {
        login("13800000002");
        MainActivity main = mainOn(R.id.tab_artcycle);
        ListView feed = (ListView) main.findViewById(R.id.listView);
        // The feed rows come from the server, so the wait for rows must finish before they are
        // searched.
        idleUntil(() -> rows(feed) > 0);
        // The loop has no end test of its own; it relies on at least one feed row belonging to 林墨.
        for (int i = 0; ; i++) { // the avatar of one of 林墨's entries
            View row = row(feed, i);
            if ("林墨".equals(((TextView) row.findViewById(R.id.mt_name)).getText().toString())) {
                row.findViewById(R.id.mt_userImg).performClick();
                break;
            }
        }
        // The avatar tap starts the home page, and StartTest.launch builds it from that started
        // intent.
        MineHomePageActivity page = StartTest.launch(MineHomePageActivity.class, shadowOf(main).getNextStartedActivity());
        Button action = (Button) page.findViewById(R.id.actionAttention);
        TextView title = (TextView) page.findViewById(R.id.title_name);
        // The title is filled only once the member's data has arrived, so waiting for it means the
        // page has loaded.
        idleUntil(() -> "林墨的主页".equals(title.getText().toString()));
        ListView list = (ListView) page.findViewById(R.id.listView);
        idleUntil(() -> rows(list) >= 2); // 林墨's entries
        // getRootView widens the text search from the info block to the whole page, where the
        // member's work categories appear.
        assertTrue(texts(page.findViewById(R.id.ll_userInfo).getRootView()).containsAll(List.of("画画", "影像"))); // works
        // Member 2 already follows member 1, so the button starts on 取消关注.
        assertEquals("取消关注", action.getText().toString());
        action.performClick();
        // Each tap toggles the follow on the server. The label change is awaited before the
        // friends table is checked.
        idleUntil(() -> "关注".equals(action.getText().toString()));
        assertTrue(!follows(2, 1));
        action.performClick();
        idleUntil(() -> "取消关注".equals(action.getText().toString()));
        assertTrue(follows(2, 1));

        // 林墨's followers: 苏青 and 王小艺
        page.findViewById(R.id.attentionTomeBtn).performClick();
        // The followers screen is started asynchronously, so the test waits until an intent is
        // queued, peeks at it without taking it, then takes it on the next line.
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        FansDoubleActivity fans = StartTest.launch(FansDoubleActivity.class, shadowOf(page).getNextStartedActivity());
        ListView names = (ListView) fans.findViewById(R.id.sectionListView);
        // 苏青 is accepted at either position 2 or 4 of the section list. The test leaves open where
        // she falls among the other rows.
        assertTrue(texts(row(names, 2)).contains("苏青") || texts(row(names, 4)).contains("苏青"));
    }

    /** A member handed on with works on sale (as the art circle's list does) shows their first picture. */
    @Test
    public void aMemberHandedOnWithWorksShowsTheirPictures() {
        MemberModel me = login("13800000002");
        // The member model for id 1 is fetched as viewed by member 2, then handed on whole rather
        // than as an id.
        MemberModel lin = (MemberModel) accepted(cb -> new MemberModel().getPersonalDatas(1, me.member_id, cb));
        // A plain Activity serves only as the caller of startActivity, so the intent it started
        // can be taken back from its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MineHomePageActivity.startActivity(from, lin);
        MineHomePageActivity page = StartTest.launch(MineHomePageActivity.class, shadowOf(from).getNextStartedActivity());
        ImageView paint = (ImageView) page.findViewById(R.id.img_paint);
        // The work's picture loads asynchronously. A BitmapDrawable in img_paint shows the first
        // picture has arrived.
        idleUntil(() -> paint.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void myOwnPageIsATabForMembersOnly() {
        // logged out: the tab stays where it was and the login screen opens
        MainActivity main = mainOn(R.id.tab_homepage);
        // While logged out, tapping the homepage tab leaves tab_home checked. Some screen is
        // started, and only its presence is checked.
        assertEquals(R.id.tab_home, ((android.widget.RadioGroup) main.findViewById(R.id.main_tab_bar)).getCheckedRadioButtonId());
        assertNotNull(shadowOf(main).getNextStartedActivity());

        login("13800000001");
        main = mainOn(R.id.tab_homepage);
        TextView name = (TextView) main.findViewById(R.id.mt_name);
        // Waiting for the name means member 1's profile has loaded into the tab.
        idleUntil(() -> "林墨".equals(name.getText().toString()));
        TextView badge = (TextView) main.findViewById(R.id.tv_count_indicator);
        // Any non-empty badge text passes; its value is not checked.
        idleUntil(() -> badge.getText().length() > 0);
        ListView list = (ListView) main.findViewById(R.id.listView);
        // The expected row count comes from member 1's rows in the traces table, so the check
        // follows the seed data rather than a fixed number.
        int mine = server.store().where("traces", "trace_memberid", 1).size();
        assertEquals(mine, rows(list));

        // all my entries, by pages
        main.findViewById(R.id.h_newMessag).performClick();
        ListHomePageActivity entries = StartTest.launch(ListHomePageActivity.class, shadowOf(main).getNextStartedActivity());
        ListView entryList = (ListView) entries.findViewById(R.id.listView);
        idleUntil(() -> rows(entryList) == mine);
        int opened = 0;
        for (int i = 0; i < mine; i++) { // an entry's comments, handed over as JSON this time
            // The row index is shifted by the header count, because ListView positions include
            // header views.
            View more = row(entryList, i + entryList.getHeaderViewsCount()).findViewById(R.id.ms_more);
            // Only entries whose more view is visible have comments to open. The loop opens the
            // first such entry and stops.
            if (more.getVisibility() == View.VISIBLE) {
                opened++;
                more.performClick();
                ArtcycleItemActivity item = StartTest.launch(ArtcycleItemActivity.class, shadowOf(entries).getNextStartedActivity());
                ListView comments = (ListView) item.findViewById(R.id.listView);
                // The expected count is the number of comments whose comment_originalid is 4. The
                // first entry with a visible more view must therefore be trace 4.
                idleUntil(() -> rows(comments) == server.store().where("trace_comments", "comment_originalid", 4).size());
                break;
            }
        }
        // Because of the break, opened can only be 0 or 1, so this asserts that at least one entry
        // had comments to open.
        assertEquals(1, opened);

        // my follow list: 苏青; a tap opens her page
        main.findViewById(R.id.meToattentionBtn).performClick();
        // main was reassigned above, so the lambda needs this effectively final copy.
        MainActivity m = main;
        idleUntil(() -> shadowOf(m).peekNextStartedActivity() != null);
        FansDoubleActivity fans = StartTest.launch(FansDoubleActivity.class, shadowOf(main).getNextStartedActivity());
        ListView names = (ListView) fans.findViewById(R.id.sectionListView);
        // Row 2 is built through the adapter with no convert view to read its texts, then the same
        // position 2 is tapped.
        assertTrue(texts(names.getAdapter().getView(2, null, names)).contains("苏青"));
        names.performItemClick(null, 2, 0);
        assertEquals(2, shadowOf(fans).getNextStartedActivity().getIntExtra("member_id", 0));
    }
}

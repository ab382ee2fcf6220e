/*
 * Opens the member exhibition screen for member 3 with a nickname and checks its title, the titles
 * on both pager pages and that tapping the first current exhibition opens the foreword screen with
 * that exhibition. The exhibitions helper reads the titles straight from each page's ListView
 * adapter, waiting through idleUntil until page i exists and holds at least one ActivityModel row.
 */
package com.torrato.yiyi.ui.mine.collect;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.ActivityModel;
import com.torrato.yiyi.ui.StartTest;
import com.torrato.yiyi.ui.home.exhibition.ExhibitionForewordActvity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.torrato.yiyi.ui.mine.login.MyGoodsTest.views;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A member's exhibitions, as the member's home page opens them with "member_id" and "member_nick". */
public class MemberExhibitionsTest extends AppTest {

    /** The exhibition titles listed on page i, once some arrived. */
    private static List<String> exhibitions(Activity a, int i) {
        List<String> out = new ArrayList<>();
        // A pass only adds titles when it then returns true, so an earlier empty pass that is
        // retried leaves no duplicates in out.
        idleUntil(() -> {
            List<View> lists = views(a.findViewById(R.id.pager), R.id.listView);
            // Lists are found in layout order, so page i exists only once i+1 list views are
            // inflated; for i = 1 that means two.
            if (lists.size() <= i) return false;
            ListView list = (ListView) lists.get(i);
            for (int k = 0; k < list.getAdapter().getCount(); k++) {
                Object row = list.getAdapter().getItem(k);
                if (row instanceof ActivityModel) out.add(((ActivityModel) row).activity_title);
            }
            return !out.isEmpty(); // the list's header and footer come before its rows
        });
        return out;
    }

    @Test
    public void browseAMembersExhibitionsNowAndPast() {
        login("13800000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineCollectZlActivity.class)
                .putExtra("member_id", 3).putExtra("member_nick", "王小艺");
        MineCollectZlActivity zl = StartTest.launch(MineCollectZlActivity.class, intent);
        // The title is the member_nick extra followed by the suffix the screen appends.
        assertEquals("王小艺的展览", ((TextView) zl.findViewById(R.id.title_name)).getText().toString());
        assertEquals(List.of("青年艺术家联展"), exhibitions(zl, 0));
        ((ViewPager) zl.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals(List.of("书法临帖展", "江南水墨邀请展"), exhibitions(zl, 1));

        ListView now = (ListView) views(zl.findViewById(R.id.pager), R.id.listView).get(0);
        // Clicks the first exhibition row, skipping the header rows counted before it.
        shadowOf(now).performItemClick(now.getHeaderViewsCount());
        Intent preface = shadowOf(zl).getNextStartedActivity();
        assertEquals(ExhibitionForewordActvity.class.getName(), preface.getComponent().getClassName());
        assertEquals("青年艺术家联展", ((ActivityModel) preface.getSerializableExtra("info")).activity_title);
    }
}

/*
 * Drives a DropDownListView inside the notice-list layout through three pages. The bottom listener
 * fires once when the last row is selected and not again while a load is pending. It fires again
 * after onBottomComplete with setHasMore(true), and never after setHasMore(false), even when the
 * footer is clicked. The footer's first child TextView shows the loading and end texts.
 */
package com.torrato.yiyi.base.wu.view;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** "Load more" paging of a list screen: the bottom listener asks for the next page while there is more. */
public class DropDownListViewTest extends AppTest {

    private static List<String> rows(int from, int n) {
        List<String> rows = new ArrayList<>();
        for (int i = from; i < from + n; i++) {
            rows.add("row " + i);
        }
        return rows;
    }

    /**
     * Runs the main-looper tasks due within the next 100 ms, so posted layout and scroll work
     * reaches the listener before asserting.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void scrollToBottom(DropDownListView list) {
        // getCount includes footer rows, so subtracting them and one gives the last adapter row.
        // For example, 20 rows plus 1 footer gives 21 - 1 - 1 = 19.
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1); // the last row
        settle();
    }

    @Test
    public void bottomLoadsNextPageWhileItHasMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.uu_activity_notice_list);
        DropDownListView list = activity.findViewById(R.id.listView);
        TextView footer = (TextView) ((android.view.ViewGroup) list.getFooterLayout()).getChildAt(0);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows(0, 20));
        // A one-element array lets the anonymous listener increment a count that the test then
        // reads.
        int[] pages = {0};
        list.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pages[0]++;
            }
        });
        list.onBottomComplete();
        list.setAdapter(adapter);
        settle();
        assertEquals("first page on screen, not at the bottom", 0, pages[0]);

        scrollToBottom(list);
        assertEquals(1, pages[0]);
        assertEquals("加载中...", footer.getText().toString());
        // This forces another layout while still at the bottom; a second request here would raise
        // the count to 2.
        list.requestLayout();
        settle();
        assertEquals("no second request while one is loading", 1, pages[0]);

        // the next page arrives: appended, loading done, there may be more
        adapter.addAll(rows(20, 20));
        list.onBottomComplete();
        list.setHasMore(true);
        settle();
        assertEquals(1, pages[0]);
        scrollToBottom(list);
        assertEquals(2, pages[0]);

        // an empty page: no more
        list.onBottomComplete();
        list.setHasMore(false);
        scrollToBottom(list);
        // A click on the footer once hasMore is false must not request a page either.
        footer.performClick();
        assertEquals(2, pages[0]);
        assertEquals("没有更多了", footer.getText().toString());
    }
}

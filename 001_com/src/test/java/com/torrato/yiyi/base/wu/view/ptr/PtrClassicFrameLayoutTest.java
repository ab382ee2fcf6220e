/*
 * Tests PtrClassicFrameLayout together with the DropDownListView from the notice-list layout. A
 * handler counts onRefreshBegin calls and allows a pull only when the list itself can be pulled
 * down. Synthetic touch sequences pull the frame. A short pull springs back, while a long one
 * starts one refresh that keeps the header in view until refreshComplete. A list scrolled away
 * from its top is not pulled.
 */
package com.torrato.yiyi.base.wu.view.ptr;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.DropDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Pull-to-refresh of a list screen: pulling the list down at its top refreshes it once. */
public class PtrClassicFrameLayoutTest extends AppTest {

    /**
     * Sends DOWN at y 10, then a MOVE every 20 px up to 10 + distance, then UP. For a distance of
     * 400 that is 21 moves from 10 to 410; for 20 it is two moves. Event times grow with y, so
     * each move comes later than the previous one.
     */
    private static void pull(PtrFrameLayout frame, int distance) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 10 + distance; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + distance + 20, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
    }

    private static void settle() {
        // Two seconds of main-looper time lets the header's scroll-back and text changes finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pullDownRefreshesUntilRefreshComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.uu_activity_notice_list);
        PtrClassicFrameLayout frame = activity.findViewById(R.id.ptrFrame);
        final DropDownListView list = activity.findViewById(R.id.listView);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p"}));
        int[] refreshes = {0};
        frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                refreshes[0]++;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout f, android.view.View content, android.view.View header) {
                // The check is made on the list rather than on the content argument, so a list
                // scrolled below its first row vetoes the pull.
                return PtrDefaultHandler.checkContentCanBePulledDown(f, list, header);
            }
        });
        settle();
        // The header is taken as the frame's first child and read as a TextView.
        TextView header = (TextView) frame.getChildAt(0);

        pull(frame, 20);
        settle();
        assertEquals("a short pull springs back", 0, refreshes[0]);
        // A list top of 0 means the content is back at rest, with no header showing.
        assertEquals(0, list.getTop());

        pull(frame, 400);
        // The refresh begins during the pull itself, before the looper is idled.
        assertEquals(1, refreshes[0]);
        settle();
        assertEquals("正在刷新...", header.getText().toString());
        assertEquals("the header stays in sight", header.getHeight(), list.getTop());
        pull(frame, 400);
        assertEquals("no new refresh while one runs", 1, refreshes[0]);

        frame.refreshComplete();
        settle();
        assertEquals(0, list.getTop());
        assertEquals("下拉刷新", header.getText().toString());

        // scrolled down, the list scrolls instead of being pulled
        list.setSelection(10);
        settle();
        pull(frame, 400);
        // setSelection(10) left the list away from its top, so the pull is refused and the count
        // stays at 1.
        assertEquals(1, refreshes[0]);

        list.setSelection(0);
        settle();
        pull(frame, 400);
        assertEquals("refreshComplete ended the first refresh", 2, refreshes[0]);
    }
}

package com.torrato.yiyi.base.uu;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.ui.mine.login.bean.City;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The A-Z pickers: a name gives its pinyin, the list sorts by it, a header goes before each new
 * initial, and the letter bar reports the letter under the finger.
 */
public class CityIndexTest extends AppTest {

    /**
     * Only the name is set; every assertion below relies on City deriving its pinyin from that
     * name.
     */
    private static City city(String name) {
        City c = new City();
        c.setName(name);
        return c;
    }

    /** Groups the sorted rows the way the pickers do: a type-3 copy of the first row of each initial. */
    private static List<City> withSections(List<City> sorted, List<Integer> sectionPos) {
        List<City> rows = new ArrayList<>();
        City pre = null;
        for (City c : sorted) {
            // pre moves only when a header is added, so it always holds the first city of the
            // current initial; a null pre opens the first section.
            if (pre == null || pre.getPinyin().charAt(0) != c.getPinyin().charAt(0)) {
                // A clone, so setting the header's type leaves the city row itself at type 0, as
                // checked further down.
                City header = c.clone();
                header.setType(3);
                rows.add(header);
                // The position counts earlier headers too: the B header sits at 2 because header A
                // is at 0 and 安庆 at 1.
                sectionPos.add(rows.size() - 1);
                pre = c;
            }
            rows.add(c);
        }
        return rows;
    }

    @Test
    public void chineseNamesSortAndGroupByPinyin() {
        assertEquals("beijing", city("北京").getPinyin());
        assertEquals("lvliang", city("吕梁").getPinyin());
        assertEquals("tomli", city("Tom李").getPinyin());
        assertEquals("#1hao", city("1号").getPinyin());

        List<City> cities = new ArrayList<>();
        for (String n : Arrays.asList("上海", "1号", "北京", "广州", "深圳", "Tom李", "包头", "安庆", "三亚")) {
            cities.add(city(n));
        }
        Collections.sort(cities, new PinyinComparator());
        List<String> names = new ArrayList<>();
        for (City c : cities) {
            names.add(c.getName());
        }
        // Non-letter names get a "#" pinyin and sort after Z, although '#' comes before letters in
        // ASCII; "sanya" sorts before "shanghai" letter by letter.
        assertEquals(Arrays.asList("安庆", "包头", "北京", "广州", "三亚", "上海", "深圳", "Tom李", "1号"), names);

        List<Integer> sectionPos = new ArrayList<>();
        List<City> rows = withSections(cities, sectionPos);
        // A 0, 安庆 1; B 2, 包头 3, 北京 4; G 5, 广州 6; S 7, 三亚 8, 上海 9, 深圳 10; T 11, Tom李 12; # 13, 1号
        // 14.
        assertEquals(Arrays.asList(0, 2, 5, 7, 11, 13), sectionPos);
        StringBuilder letters = new StringBuilder();
        for (int pos : sectionPos) {
            assertEquals(3, rows.get(pos).getType());
            assertEquals(0, rows.get(pos + 1).getType());
            letters.append(rows.get(pos).getPinyin().substring(0, 1).toUpperCase());
        }
        assertEquals("ABGST#", letters.toString());
        // the clone is a header row, the city itself stays an item
        assertEquals("北京", rows.get(4).getName());
        assertEquals(0, rows.get(4).getType());
    }

    @Test
    public void letterBarReportsTheLetterUnderTheFinger() {
        LetterListView bar = new LetterListView(RuntimeEnvironment.getApplication());
        bar.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 30, 270);
        List<String> seen = new ArrayList<>();
        bar.setOnTouchingLetterChangedListener(seen::add);

        touch(bar, MotionEvent.ACTION_DOWN, 5);    // 27 cells of 10 px: "热门" first
        touch(bar, MotionEvent.ACTION_MOVE, 8);    // same cell: not reported again
        touch(bar, MotionEvent.ACTION_MOVE, 15);   // A
        // 265 / 10 gives cell 26, the last of the 27, which is Z.
        touch(bar, MotionEvent.ACTION_MOVE, 265);  // Z
        touch(bar, MotionEvent.ACTION_UP, 265);
        touch(bar, MotionEvent.ACTION_DOWN, 265);  // a new touch reports again
        // Z comes twice because the UP ends the touch, so the next DOWN on the same cell counts as
        // a change.
        assertEquals(Arrays.asList("热门", "A", "Z", "Z"), seen);
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // x = 10 lies inside the 30 px wide bar; the event is recycled once dispatch returns.
        MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}

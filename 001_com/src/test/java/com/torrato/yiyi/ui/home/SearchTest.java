/*
 * Robolectric tests that drive the works lists, the search screen, the exhibition search and the
 * category picker through real clicks. After each step they idle the main looper until the
 * server's answers show in the views. Each test begins from the Home tab (fromHome or openSearch)
 * and launches every next screen from the intent the previous one started, so clicks must happen
 * in the order shown. The static helpers do the repeated work: a pager page's list, the goods
 * names in it, a visible text view, tapping a class or city by name, and setting filter tabs and
 * dates.
 */
package com.torrato.yiyi.ui.home;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.tab.view.MyPagerAdapter;
import com.torrato.yiyi.common.widgets.pullwall.xlistview.XListView;
import com.torrato.yiyi.model.ActivityModel;
import com.torrato.yiyi.model.AreaModel;
import com.torrato.yiyi.model.GoodsClassModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.ui.StartTest;
import com.torrato.yiyi.ui.home.exhibition.SearchExhibitionNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.torrato.yiyi.ui.main.HomeTabTest.fromHome;
import static com.torrato.yiyi.ui.main.HomeTabTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Works by class and sort, search with filters, exhibition search and the category picker. */
public class SearchTest extends AppTest {

    /** The list view of a tab page (built once the page got focus). */
    static View tabView(ViewPager pager, int page, int id) {
        pager.setCurrentItem(page);
        // Settling lets the page change and its first load run, so the adapter has built the page
        // before its view is looked up.
        settle();
        // The lookup goes through the root of the page's view, so the id is searched across the
        // whole hierarchy that page hangs in.
        return ((MyPagerAdapter) pager.getAdapter()).getView(page).getRootView().findViewById(id);
    }

    /** The goods names a waterfall list shows. */
    static List<String> names(View xlistview) {
        List<String> out = new ArrayList<>();
        ListAdapter a = ((XListView) xlistview).getAdapter();
        // A list with no adapter yet reads as empty rather than throwing, so idleUntil callers
        // keep waiting; each item is cast to GoodsModel, and any other item type throws
        // ClassCastException.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(((GoodsModel) a.getItem(i)).goods_name);
        }
        return out;
    }

    /**
     * Depth-first search for the first visible TextView whose text equals the given text exactly.
     * Only the node's own visibility is checked, so a visible child of a hidden parent still
     * matches. It returns null when nothing matches, and a caller that clicks the result then
     * fails with a NullPointerException.
     */
    static TextView withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the class or the city of that name. */
    static void pick(ListView list, String name) {
        // Waits until the list has an adapter and at least one row, because the rows arrive with a
        // server answer.
        idleUntil(() -> list.getAdapter() != null && list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Rows that are neither a class nor a city give null, which never equals a name, so
            // header rows are skipped.
            String n = item instanceof GoodsClassModel ? ((GoodsClassModel) item).gc_name
                    : item instanceof AreaModel ? ((AreaModel) item).area_name : null; // or a letter's header
            if (name.equals(n)) {
                if (item instanceof AreaModel) {
                    // The row view is built fresh from the adapter and clicked, which runs the
                    // click handler the adapter sets on that view.
                    list.getAdapter().getView(i, null, list).performClick(); // city rows handle their own taps
                } else {
                    // The item click is fired with no view, passing the row index as both position
                    // and id; only the first row whose name matches is tapped.
                    list.performItemClick(null, i, i);
                }
                return;
            }
        }
        // The error names the missing entry, so a failed pick points at the data rather than at a
        // later assertion.
        throw new AssertionError(name + " not listed");
    }

    /** Shows a filter tab of the search screen. */
    static void tab(SearchActivity search, int id) {
        ((RadioButton) search.findViewById(id)).setChecked(true);
        // Runs the work queued by the check change before the caller reads the tab's widgets.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The month is given 1-based; DatePicker months are 0-based, so for example month 10 is set as
     * 9.
     */
    static void pickDate(SearchActivity search, int id, int year, int month, int day) {
        search.findViewById(id).performClick();
        // Assumes the click opened a DatePickerDialog and that it is the latest dialog; any other
        // dialog type fails the cast.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the date over through its handler
    }

    @Test
    public void browseWorksBySubClassWithTheSortPopupAndLoadMore() {
        YJListActivity paintings = fromHome(YJListActivity.class, R.id.painting);
        ViewPager pager = (ViewPager) paintings.findViewById(R.id.vp_originality);
        idleUntil(() -> pager.getAdapter() != null);
        assertEquals(7, pager.getAdapter().getCount()); // "排序" and one a sub-class, none twice
        // Page 0 lists the whole class; its first load shows 10 works.
        View all = tabView(pager, 0, R.id.xlv_painting);
        idleUntil(() -> names(all).size() == 10);
        // Tapping the load-more row appends the next page: 10 plus 2 gives 12.
        withText(all, "查看更多").performClick();
        idleUntil(() -> names(all).size() == 12);

        paintings.findViewById(R.id.tv_paixu).performClick();
        // The sort popup is read by its field name, so renaming that field in the activity breaks
        // this line.
        PopupWindow sort = ReflectionHelpers.getField(paintings, "popupWindow");
        assertTrue(sort.isShowing());
        // Choosing the price sort reloads from the first page, so the count drops back to 10 and
        // the cheapest work comes first.
        sort.getContentView().findViewById(R.id.tv_jiage).performClick();
        idleUntil(() -> names(all).size() == 10 && "墨竹清风".equals(names(all).get(0))); // the cheapest first
        // The sort label takes the text of the chosen sort, and the popup closes.
        assertEquals("价格", ((TextView) paintings.findViewById(R.id.tv_paixu)).getText());
        assertFalse(sort.isShowing());

        // Page 6 is the last of the 7 pages and holds 2 works.
        View calligraphy = tabView(pager, 6, R.id.xlv_painting); // 书法
        idleUntil(() -> names(calligraphy).size() == 2);

        // Type 1 opens the video list and type 2 the original list; each has 5 pages, and their
        // first pages hold 3 and 4 works.
        for (int type = 1; type <= 2; type++) {
            YJListActivity list = fromHome(YJListActivity.class, type == 1 ? R.id.video : R.id.original);
            ViewPager p = (ViewPager) list.findViewById(R.id.vp_originality);
            idleUntil(() -> p.getAdapter() != null);
            assertEquals(5, p.getAdapter().getCount());
            View first = tabView(p, 0, R.id.xlv_painting);
            int onSale = type == 1 ? 3 : 4;
            idleUntil(() -> names(first).size() == onSale);
        }
    }

    /** The search screen, opened from the search box of a works list of the Home tab. */
    static SearchActivity openSearch() {
        YJListActivity paintings = fromHome(YJListActivity.class, R.id.painting);
        // Tapping the search box starts the search screen instead of taking input; the started
        // intent is launched on the next line.
        paintings.findViewById(R.id.uu_search_edit).performClick();
        SearchActivity search = StartTest.launch(SearchActivity.class, shadowOf(paintings).getNextStartedActivity());
        idleUntilAnswered(); // the class tree is asked for twice (created, resumed); each answer resets the lists
        assertEquals(4, ((ListView) search.findViewById(R.id.lv_search_type1)).getCount()); // 3 classes and 展览
        return search;
    }

    @Test
    public void searchWorksByKeywordClassPriceCityAndDates() {
        SearchActivity search = openSearch();
        // no type chosen: caught, and the other filters wait for a type
        assertFalse(search.findViewById(R.id.search_price).isEnabled());
        search.findViewById(R.id.uu_ok_text).performClick();
        idleUntil(() -> "请选择搜索的类型".equals(ShadowToast.getTextOfLatestToast()));
        // No screen is started while the type is missing.
        assertNull(shadowOf(search).getNextStartedActivity());

        // The first level must be picked first, because it fills the second-level list.
        pick((ListView) search.findViewById(R.id.lv_search_type1), "书画");
        pick((ListView) search.findViewById(R.id.lv_search_type2), "油画");
        // The chosen sub-class becomes the label of the type tab, and the date filter is now
        // enabled.
        assertEquals("油画", ((RadioButton) search.findViewById(R.id.rb_search_type)).getText());
        assertTrue(search.findViewById(R.id.search_date).isEnabled());
        ((EditText) search.findViewById(R.id.uu_search_edit)).setText("荷");
        search.findViewById(R.id.uu_ok_text).performClick();
        SearchResultActivity result = StartTest.launch(SearchResultActivity.class, shadowOf(search).getNextStartedActivity());
        ViewPager pager = (ViewPager) result.findViewById(R.id.vp_originality);
        View newest = tabView(pager, 0, R.id.xlv_painting);
        // The keyword search matches one work on the newest-first page.
        idleUntil(() -> names(newest).size() == 1);
        assertEquals("西湖荷风", names(newest).get(0));

        ((EditText) search.findViewById(R.id.uu_search_edit)).setText("");
        tab(search, R.id.search_price);
        ((EditText) search.findViewById(R.id.first_editor)).setText("2000");
        // With only a lower bound the label reads the price as a double plus the word for "and
        // above"; once both bounds are set they are joined by an underscore, so 2000 and 3000 give
        // "2000.0_3000.0".
        assertEquals("2000.0以上", ((RadioButton) search.findViewById(R.id.search_price)).getText()); // no upper bound yet
        ((EditText) search.findViewById(R.id.second_editor)).setText("3000");
        assertEquals("2000.0_3000.0", ((RadioButton) search.findViewById(R.id.search_price)).getText());
        tab(search, R.id.search_area);
        // The city list lives on the area tab, so the tab is shown before the pick.
        pick((ListView) search.findViewById(R.id.lv_city), "广州市");
        assertEquals("广州市", ((RadioButton) search.findViewById(R.id.search_area)).getText());
        tab(search, R.id.search_date);
        pickDate(search, R.id.first_text, 2026, 10, 12);
        pickDate(search, R.id.second_text, 2026, 10, 18);
        // A second search starts a new result screen with the price, city and date filters.
        search.findViewById(R.id.uu_ok_text).performClick();
        result = StartTest.launch(SearchResultActivity.class, shadowOf(search).getNextStartedActivity());
        pager = (ViewPager) result.findViewById(R.id.vp_originality);
        View byNewest = tabView(pager, 0, R.id.xlv_painting);
        idleUntil(() -> names(byNewest).size() == 2);
        assertEquals("[西湖荷风, 日出印象]", names(byNewest).toString());
        // Page 1 sorts the same two works the other way round, hottest first.
        View byHottest = tabView(pager, 1, R.id.xlv_painting);
        idleUntil(() -> names(byHottest).size() == 2);
        assertEquals("[日出印象, 西湖荷风]", names(byHottest).toString());

        // an end date before the start date is pointed out
        pickDate(search, R.id.second_text, 2026, 10, 1);
        idleUntil(() -> "输入时间不正确".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchExhibitions() {
        SearchActivity search = openSearch();
        // Picking the exhibition entry disables the price and area filters and leaves the date
        // filter on.
        pick((ListView) search.findViewById(R.id.lv_search_type1), "展览");
        assertFalse(search.findViewById(R.id.search_price).isEnabled());
        assertFalse(search.findViewById(R.id.search_area).isEnabled());
        assertTrue(search.findViewById(R.id.search_date).isEnabled());
        ((EditText) search.findViewById(R.id.uu_search_edit)).setText("水墨");
        search.findViewById(R.id.uu_ok_text).performClick();
        // An exhibition search opens its own result screen with a pager of past and current
        // exhibitions.
        SearchExhibitionNewActivity found = StartTest.launch(SearchExhibitionNewActivity.class, shadowOf(search).getNextStartedActivity());
        ViewPager pager = (ViewPager) found.findViewById(R.id.vp_exhibition);
        ListView past = (ListView) tabView(pager, 0, R.id.lv_exhibition);
        // Footer views are subtracted, so the count covers only exhibitions.
        idleUntil(() -> past.getCount() - past.getFooterViewsCount() == 1);
        assertEquals("江南水墨邀请展", ((ActivityModel) past.getItemAtPosition(0)).activity_title);
        ListView current = (ListView) tabView(pager, 1, R.id.lv_exhibition);
        idleUntil(() -> current.getCount() - current.getFooterViewsCount() == 1);
        assertEquals("青年艺术家联展", ((ActivityModel) current.getItemAtPosition(0)).activity_title);
        // Tapping an exhibition starts a screen whose intent carries the ActivityModel under
        // "info"; here its id is 4.
        current.performItemClick(null, 0, 0);
        Intent preface = shadowOf(found).getNextStartedActivity();
        assertEquals(4, ((ActivityModel) preface.getSerializableExtra("info")).activity_id);
    }

    @Test
    public void pickACategoryThreeLevelsDeep() {
        // A bare activity stands in as the caller, so TypeActivity can be started from it and its
        // result read.
        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        TypeActivity.startActivity(publish, 2, 7);
        TypeActivity type = StartTest.launch(TypeActivity.class, shadowOf(publish).getNextStartedActivity());
        idleUntilAnswered(); // the class tree is asked for twice (created, resumed); each answer resets the lists
        ListView second = (ListView) type.findViewById(R.id.lv_search_type2);
        pick(second, "服装"); // it has a third level: not done yet
        assertFalse(type.isFinishing());
        pick((ListView) type.findViewById(R.id.lv_search_type3), "男装");
        // Picking the third level ends the picker with RESULT_OK and the chosen class under
        // "info", here id 201.
        assertTrue(type.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(type).getResultCode());
        assertEquals(201, ((GoodsClassModel) shadowOf(type).getResultIntent().getSerializableExtra("info")).gc_id);

        TypeActivity.startActivity(publish, 0, 7); // paintings end at the second level
        TypeActivity painting = StartTest.launch(TypeActivity.class, shadowOf(publish).getNextStartedActivity());
        pick((ListView) painting.findViewById(R.id.lv_search_type2), "书法");
        // With the first argument 0, a second-level pick finishes at once, with class id 103.
        assertEquals(103, ((GoodsClassModel) shadowOf(painting).getResultIntent().getSerializableExtra("info")).gc_id);
    }
}

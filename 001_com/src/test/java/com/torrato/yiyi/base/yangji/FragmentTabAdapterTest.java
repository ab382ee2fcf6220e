/*
 * Builds by hand a radio group of three buttons, ids 100 to 102, above a FrameLayout with id 200.
 * It hands both, with three Page fragments, to FragmentTabAdapter. After each click it checks
 * which fragment is added, hidden or visible. Page is a minimal BaseFragment whose view is a
 * TextView with id 1, and init() appends to that view, so the text shows whether init ran.
 */
package com.torrato.yiyi.base.yangji;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torrato.yiyi.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen's filter tabs rest on this: the checked radio button picks the fragment shown. */
public class FragmentTabAdapterTest extends AppTest {

    static class Page extends BaseFragment {
        final String name;

        Page(String name) {
            this.name = name;
        }

        @Override
        protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView tv = new TextView(getActivity());
            // Each Page looks up id 1 inside its own view, so the same id in all three fragments
            // does not clash.
            tv.setId(1);
            tv.setText(name);
            return tv;
        }

        @Override
        protected void init() {
            ((TextView) findViewById(1)).append(" ready");
        }

        @Override
        protected CharSequence getTitle() {
            return name;
        }
    }

    @Test
    public void checkedRadioButtonShowsTheFragmentOfItsIndex() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        RadioGroup group = new RadioGroup(activity);
        for (int i = 0; i < 3; i++) {
            RadioButton button = new RadioButton(activity);
            button.setId(100 + i);
            group.addView(button);
        }
        FrameLayout container = new FrameLayout(activity);
        container.setId(200);
        root.addView(group);
        root.addView(container);
        activity.setContentView(root);
        List<BaseFragment> pages = Arrays.<BaseFragment>asList(new Page("type"), new Page("price"), new Page("area"));

        // The adapter is not kept in a variable. Constructing it is enough to check the first
        // button and react to later clicks in the group.
        new FragmentTabAdapter(activity, pages, 200, group);
        // Fragment transactions commit asynchronously, so the main looper is drained before
        // asserting.
        shadowOf(Looper.getMainLooper()).idle();
        // nothing was checked: the first button is, and its fragment shows, wired up by init()
        assertEquals(100, group.getCheckedRadioButtonId());
        assertEquals("type ready", ((TextView) pages.get(0).findViewById(1)).getText().toString());
        assertSame(container, pages.get(0).getView().getParent());

        ((RadioButton) group.getChildAt(2)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.get(0).isHidden());
        // The middle page was never selected, so it was never added; a page is added only when its
        // button is first checked.
        assertFalse(pages.get(1).isAdded());
        assertEquals(View.VISIBLE, pages.get(2).getView().getVisibility());
        assertEquals("area ready", ((TextView) pages.get(2).findViewById(1)).getText().toString());

        // back to the first: the same view comes back, not a new one
        View first = pages.get(0).getView();
        ((RadioButton) group.getChildAt(0)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, pages.get(0).getView());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertTrue(pages.get(2).isHidden());
        // The hidden page's view is set to GONE, while the page shown again keeps its original
        // view and is VISIBLE.
        assertEquals(View.GONE, pages.get(2).getView().getVisibility());
    }
}

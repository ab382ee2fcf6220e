/*
 * Holds the default look of the tab strip as static constants: colors, sizes converted once to
 * pixels when the class loads, and a text color list. In that list, selected, pressed or checkable
 * tabs take slidingColor and every other state takes the last color.
 */
package com.torrato.yiyi.base.yangji.view.viewpager;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;

public class ColorsUtils {
    public static final int dividerColor = Color.TRANSPARENT;
    public static final int slidingColor = 0xFF60B5BB;
    public static final int slidingWidth = toPx(TypedValue.COMPLEX_UNIT_DIP, 80f);
    public static final int dividerWidth = toPx(TypedValue.COMPLEX_UNIT_DIP, 1);
    public static final int dividerHeight = toPx(TypedValue.COMPLEX_UNIT_DIP, 5);
    public static final int slidingHeight = toPx(TypedValue.COMPLEX_UNIT_DIP, 2);
    public static final int underlineHeight = toPx(TypedValue.COMPLEX_UNIT_DIP, 0);
    public static final int underlineColor = Color.TRANSPARENT;
    public static final int tabTextSize = toPx(TypedValue.COMPLEX_UNIT_SP, 17);

    /**
     * Android matches these sets in order and takes the first that fits, so the empty last set
     * catches every other state and must stay last.
     */
    private static final int[][] states = new int[][]{new int[]{android.R.attr.state_checkable},
            new int[]{android.R.attr.state_selected},
            new int[]{android.R.attr.state_pressed},
            new int[]{}};

    private static final int[] colors = new int[]{slidingColor,
            slidingColor,
            slidingColor,
            0xFF4E4D4D};

    public static final ColorStateList colorStateList = new ColorStateList(states, colors);

    /**
     * Uses the system display metrics, not an app context, and truncates the result: 80 dip at
     * density 2.0 gives 160.
     */
    public static int toPx(int unit ,float size) {
        Resources resources =   Resources.getSystem();
        return (int) TypedValue.applyDimension(unit, size, resources.getDisplayMetrics());
    }
}

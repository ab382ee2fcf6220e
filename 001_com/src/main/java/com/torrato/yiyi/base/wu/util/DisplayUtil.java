/*
 * Converts dp and sp to pixels with the screen's densities.
 */
package com.torrato.yiyi.base.wu.util;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 rounds to nearest: 3dp at density 1.5 gives 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float sp2px(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}

/*
 * Reads the screen size and the status bar height in pixels from the system resources, with no
 * Context needed.
 */
package com.torrato.yiyi.common.utils;

import android.content.res.Resources;

public class ScreenUtil {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight() {
        Resources res = Resources.getSystem();
        // Looks up the platform's status bar dimension by name. An id of 0 means it was not found,
        // and then the height is 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}

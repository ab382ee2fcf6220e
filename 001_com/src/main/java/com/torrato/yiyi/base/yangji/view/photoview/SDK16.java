package com.torrato.yiyi.base.yangji.view.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Class containing some SDK API 16 methods: {@link #postOnAnimation(View, Runnable)}.
 */
@TargetApi(16)
public class SDK16 {

    /**
     * Runs the runnable on the next animation frame of the view.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        // View.postOnAnimation exists only from API 16, so this class should be loaded only on
        // devices at that level or above.
        view.postOnAnimation(runnable);
    }
}

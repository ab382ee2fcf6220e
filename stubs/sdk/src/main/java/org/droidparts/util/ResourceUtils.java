// Stand-in for droidparts' ResourceUtils: dp to pixel conversion.
package org.droidparts.util;

import android.content.Context;

public class ResourceUtils {
    public static int dpToPx(Context ctx, int dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}

package com.torrato.yiyi.base.wu.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.torrato.yiyi.R;

public class AppUtil {

    /**
     * True when the server's version code is newer than that of the installed package.
     */
    public static boolean isApplicationUpdatable(Context context, String packageName, int serverVersion) {
        try {
            // A package that is not installed counts as not updatable.
            return serverVersion > context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows the view as a full-width menu along the bottom of the screen, moved by x and y. The
     * same view may be shown again: it is taken off the dialog it was in before.
     */
    public static Dialog startPopDialog(Activity activity, View view, int x, int y) {
        // A view can have only one parent, so it is detached before the new dialog takes it.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(activity, R.style.WuPopDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // With BOTTOM gravity, y lifts the menu from the screen's bottom edge.
        lp.gravity = Gravity.BOTTOM;
        lp.x = x;
        lp.y = y;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }
}

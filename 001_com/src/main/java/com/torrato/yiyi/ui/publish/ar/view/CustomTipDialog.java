/*
 * Dialog whose one-argument constructor uses the platform base theme and makes the given context,
 * which must be an Activity or the cast fails, its owner.
 */
package com.torrato.yiyi.ui.publish.ar.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class CustomTipDialog extends Dialog {
    public CustomTipDialog(Context context) {
        super(context, android.R.style.Theme);

        Activity ownerActivity = (Activity) context;

        this.setOwnerActivity(ownerActivity);
    }

    public CustomTipDialog(Context context, int theme) {
        super(context, theme);
    }
}

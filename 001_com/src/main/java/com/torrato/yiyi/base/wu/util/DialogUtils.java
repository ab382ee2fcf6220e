package com.torrato.yiyi.base.wu.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrato.yiyi.R;

/**
 * Confirm and input dialogs (layout wu_dialog). OK hands the dialog to the listener and leaves it
 * open: the listener reads what was typed and dismisses it; cancel closes it.
 */
public class DialogUtils {

    public interface DialogListener {
        void onClick(Dialog dialog);
    }

    /**
     * A question with cancel and OK; title may be null.
     */
    public static Dialog showDialogWithClose(Context context, String title, String msg, DialogListener listener) {
        // Null okText and cancelText keep the layout's own button texts.
        Dialog dialog = build(context, title, null, null, listener);
        ((TextView) dialog.findViewById(R.id.dialogMessage)).setText(msg);
        dialog.findViewById(R.id.dialogInputBar).setVisibility(View.GONE);
        dialog.show();
        return dialog;
    }

    /**
     * A labelled text field (id dialogInput) with its own OK and cancel texts.
     */
    public static Dialog showInputDialogWithClose(Context context, String title, String label, String okText,
                                                  String cancelText, DialogListener listener) {
        Dialog dialog = build(context, title, okText, cancelText, listener);
        // The message is hidden while the input bar stays visible.
        dialog.findViewById(R.id.dialogMessage).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.dialogLabel)).setText(label);
        dialog.show();
        return dialog;
    }

    private static Dialog build(Context context, String title, String okText, String cancelText,
                                final DialogListener listener) {
        // findViewById works only after setContentView, so the later lookups depend on this order.
        final Dialog dialog = new Dialog(context, R.style.WuDialog);
        dialog.setContentView(R.layout.wu_dialog);
        TextView titleView = (TextView) dialog.findViewById(R.id.dialogTitle);
        titleView.setText(title);
        // isEmpty also counts the text "null", so such a title hides the title bar.
        titleView.setVisibility(StringUtil.isEmpty(title) ? View.GONE : View.VISIBLE);
        TextView ok = (TextView) dialog.findViewById(R.id.dialogOk);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialogCancel);
        if (!StringUtil.isEmpty(okText)) {
            ok.setText(okText);
        }
        if (!StringUtil.isEmpty(cancelText)) {
            cancel.setText(cancelText);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK never dismisses; the listener must. With no listener, OK does nothing.
                if (listener != null) {
                    listener.onClick(dialog);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling the listener.
                dialog.dismiss();
            }
        });
        return dialog;
    }
}

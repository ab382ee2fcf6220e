/*
 * Tests the two dialog helpers of DialogUtils on a plain Robolectric activity. The confirm dialog
 * passes itself to the listener only when OK is pressed and stays open afterwards, while cancel
 * dismisses it without calling the listener. The input dialog shows the four texts it is given and
 * leaves dismissal to the listener. The listener here keeps the dialog open until the field has
 * text, then records the text and dismisses.
 */
package com.torrato.yiyi.base.wu.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Driven from a plain activity: the app's BaseActivity is not in the build yet.
 */
public class DialogUtilsTest extends AppTest {

    @Test
    public void confirmDialogHandsItselfToTheListenerOnlyOnOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Dialog> answered = new ArrayList<>();
        // A null title is accepted and only the message is checked. The method-reference listener
        // records each dialog handed to it.
        Dialog dialog = DialogUtils.showDialogWithClose(activity, null, "你确定要删除吗", answered::add);
        assertTrue(dialog.isShowing());
        assertEquals("你确定要删除吗", ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());

        // cancel closes it without an answer
        dialog.findViewById(R.id.dialogCancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(answered.isEmpty());

        // OK answers and leaves closing to the listener
        dialog = DialogUtils.showDialogWithClose(activity, "提示", "你确定要退款吗", answered::add);
        dialog.findViewById(R.id.dialogOk).performClick();
        assertEquals(1, answered.size());
        // The check uses == rather than equals: the listener must get the very Dialog object the
        // helper returned, which is what lets callers dismiss it themselves.
        assertTrue(answered.get(0) == dialog && dialog.isShowing());
    }

    @Test
    public void inputDialogHandsBackWhatWasTyped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> typed = new ArrayList<>();
        // as the refund list uses it: stays open while the field is empty
        DialogUtils.DialogListener listener = d -> {
            String s = ((EditText) d.findViewById(R.id.dialogInput)).getText().toString();
            // StringUtil.isEmpty also treats blank text and the literal text null as empty, as
            // FormRulesTest shows, so those inputs keep the dialog open too.
            if (!StringUtil.isEmpty(s)) {
                typed.add(s);
                d.dismiss();
            }
        };
        Dialog dialog = DialogUtils.showInputDialogWithClose(activity, "填写物流单号", "寄回", "确定", "取消", listener);
        assertEquals("填写物流单号", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        assertEquals("寄回", ((TextView) dialog.findViewById(R.id.dialogLabel)).getText().toString());
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.dialogOk)).getText().toString());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.dialogCancel)).getText().toString());

        // The listener runs on this press but returns at once, because the field is empty, so
        // nothing is recorded and the dialog stays shown.
        dialog.findViewById(R.id.dialogOk).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(typed.isEmpty());

        ((EditText) dialog.findViewById(R.id.dialogInput)).setText("SF1234567890");
        dialog.findViewById(R.id.dialogOk).performClick();
        assertFalse(dialog.isShowing());
        // Exactly one value was recorded, because the earlier press on the empty field added
        // nothing.
        assertEquals(List.of("SF1234567890"), typed);
    }
}

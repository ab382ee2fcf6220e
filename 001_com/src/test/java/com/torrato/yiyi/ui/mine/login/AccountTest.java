package com.torrato.yiyi.ui.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.StartTest;

import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;


/** Helpers for the account screens' tests: typing, clicking, toasts, logging in, SMS codes. */
abstract class AccountTest extends AppTest {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void click(android.view.View row, int id) {
        row.findViewById(id).performClick();
    }

    /** Waits for a toast with this text. */
    static void toast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next intent that started type (Robolectric records the intents of all activities in one list). */
    static Intent started(Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Starts the screen that from started. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return StartTest.launch(type, started(from, type));
    }

    static void finishes(Activity a) {
        idleUntil(a::isFinishing);
    }

    /** Logs in through the model, as a finished login screen leaves it. */
    static MemberModel login(String phone, String password) {
        final Object[] out = new Object[1];
        new MemberModel().login(phone, password, new BaseModel.BaseModelIB() {
            public void StartOp() {
            }

            public void successful(Object o) {
                out[0] = o;
            }

            public void failed(ResultsModel rm) {
                out[0] = rm;
            }
        });
        idleUntil(() -> out[0] != null);
        return out[0] instanceof MemberModel ? DatasStore.getCurMember() : null;
    }

    /** The code the stand-in "sent by SMS", once it was sent. */
    static String smsCode(String phone) {
        idleUntil(() -> server.store().smsCodes.containsKey(phone));
        return server.store().smsCodes.get(phone);
    }
}

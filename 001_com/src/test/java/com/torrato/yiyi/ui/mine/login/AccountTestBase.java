package com.torrato.yiyi.ui.mine.login;

import android.app.Activity;
import android.widget.EditText;

import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.StartTest;




/** Helpers for the account screens' tests: typing, clicking, toasts, logging in, SMS codes. */
abstract class AccountTestBase extends AppTest {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void click(android.view.View row, int id) {
        row.findViewById(id).performClick();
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
        // The result is tested with instanceof, so a failed login returns null instead of
        // throwing, and callers can assert on it.
        return call(cb -> new MemberModel().login(phone, password, cb)) instanceof MemberModel ? DatasStore.getCurMember() : null;
    }

    /** The code the stand-in "sent by SMS", once it was sent. */
    static String smsCode(String phone) {
        // The code is recorded only once the send request has been handled, so this waits for it.
        // An SMS that is never sent keeps it waiting.
        idleUntil(() -> server.store().smsCodes.containsKey(phone));
        return server.store().smsCodes.get(phone);
    }
}

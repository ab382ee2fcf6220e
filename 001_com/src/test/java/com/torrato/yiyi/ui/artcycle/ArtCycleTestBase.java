package com.torrato.yiyi.ui.artcycle;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the art-circle tests: log in a seed member, open a tab of the main screen, read rows
 * and texts, wait for a toast.
 */
public abstract class ArtCycleTestBase extends AppTest {

    /** A new member (password 123456) like seed member 3, put straight into the backend's data. */
    protected static void addMember(String phone, String nick) {
        // A deep copy, so setting the new member's fields leaves member 3 unchanged while keeping
        // its password and other fields.
        JsonObject m = server.store().find("members", "member_id", 3).deepCopy();
        // nextId gives an id no member has yet.
        m.addProperty("member_id", server.store().nextId("members"));
        m.addProperty("member_name", phone);
        m.addProperty("member_mobile", phone);
        m.addProperty("member_nick", nick);
        server.store().table("members").add(m);
    }

    /** A new entry of the member with one photo, put straight into the backend's data. */
    protected static JsonObject addEntry(int memberId, String content, long time) {
        JsonObject t = new JsonObject();
        t.addProperty("trace_id", server.store().nextId("traces"));
        t.addProperty("trace_memberid", memberId);
        t.addProperty("trace_content", content);
        t.addProperty("trace_from", 6);
        t.addProperty("trace_addtime", time);
        JsonArray images = new JsonArray();
        // A JsonElement prints its number, so trace_id 12 gives "/img/entry12.png".
        images.add("/img/entry" + t.get("trace_id") + ".png");
        t.add("trace_images", images);
        server.store().table("traces").add(t);
        return t;
    }

    /** The main screen on the tab of that radio button id. */
    protected static MainActivity mainOn(int tabId) {
        // A new screen each call, so the tab fetches its data again rather than showing an earlier
        // state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        // Runs the work the tab switch posted before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Row i of a list, as its adapter builds it (header rows counted). */
    protected static View row(ListView list, int i) {
        // With no view to reuse, the adapter builds a new row each call; it is not the row
        // attached to the list.
        return list.getAdapter().getView(i, null, list);
    }

    /** The number of data rows (without header and footer rows). */
    protected static int rows(ListView list) {
        // For example, 12 adapter items with one header and one footer give 10 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** All texts shown in a view and its children, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Waits for the next toast and answers its text. */
    protected static String toast() {
        // Returns only once a toast exists and runs the looper until then.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Clearing the toast makes the next call wait for a new one instead of returning this text
        // again.
        ShadowToast.reset();
        return text;
    }
}

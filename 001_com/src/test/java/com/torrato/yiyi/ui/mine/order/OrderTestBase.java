package com.torrato.yiyi.ui.mine.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.OrderModel;
import com.torrato.yiyi.model.RefundModel;
import com.torrato.yiyi.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertNotNull;

/**
 * Helpers for the order screens' tests: the seed buyer 13800000003 has orders 101-111 (in every
 * state) and refund requests 101-103 (waiting, agreed return, refused).
 */
abstract class OrderTestBase extends AppTest {
    static final String BUYER = "13800000003";
    /** Tab positions of OrderHomeActivity. */
    static final int UNPAID = 0, PAID = 1, SHIPPED = 2, DONE = 3, REFUNDS = 4;

    /** Each test starts from the seed: the jobs move orders between states. */
    @Before
    public void freshStore() {
        // The server is restarted on port 0, meaning any free port, so orders changed by an
        // earlier test are gone.
        server.stop();
        server = StubServer.start(0);
        // The new server's port differs, so the models must be pointed at it again.
        BaseModel.HOSTIP = "127.0.0.1:" + server.port();
    }

    static void login() {
        login(BUYER);
    }

    /**
     * Only one orders screen is kept; openOrders and closeOrders finish it before it is dropped.
     */
    private static OrderHomeActivity shown;

    /** My orders, as the Mine tab opens them (the one opened before is left first). */
    static OrderHomeActivity openOrders() {
        leave();
        return shown = Robolectric.buildActivity(OrderHomeActivity.class, new Intent()).setup().get();
    }

    @After
    public void closeOrders() {
        leave();
    }

    private static void leave() {
        if (shown != null) shown.finish();
        shown = null;
    }

    /** Taps the tab and waits for its list to show rows of that tab. */
    static DropDownListView tab(OrderHomeActivity a, int tab) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        // A one-slot array, because the lambda below can only assign to an effectively final
        // local.
        DropDownListView[] list = new DropDownListView[1];
        idleUntil(() -> (list[0] = find(a.findViewById(R.id.pager), tab)) != null);
        idleUntilAnswered(); // the tab asks for its first page twice (created, resumed)
        return list[0];
    }

    /** The list under v whose rows belong to the tab (orders of its state, or refunds). */
    private static DropDownListView find(View v, int tab) {
        if (v instanceof DropDownListView) {
            ListAdapter ad = ((DropDownListView) v).getAdapter();
            // An adapter holding one item or fewer has no data row yet, so a tab with no orders is
            // never found and tab() waits.
            if (ad == null || ad.getCount() <= 1) return null;
            Object first = ad.getItem(0);
            // Neighbouring pages also hold lists, so the first row decides which tab a list
            // belongs to. Its state must be 10 * (tab + 1): PAID (1) is 20, DONE (3) is 40.
            boolean mine = tab == REFUNDS ? first instanceof RefundModel
                    : first instanceof OrderModel && ((OrderModel) first).order_state == 10 * (tab + 1);
            return mine ? (DropDownListView) v : null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DropDownListView found = find(((ViewGroup) v).getChildAt(i), tab);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Rows shown (the footer left out). */
    static int rows(DropDownListView list) {
        // The adapter's count includes footer rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The row of that order (or refund) id as the list draws it, or null. */
    static View row(DropDownListView list, int id) {
        for (int i = 0; i < rows(list); i++) {
            Object item = list.getAdapter().getItem(i);
            // Every item is assumed to be a refund or an order. Anything else fails the cast.
            int itemId = item instanceof RefundModel ? ((RefundModel) item).refund_id : ((OrderModel) item).order_id;
            if (itemId == id) return list.getAdapter().getView(i, null, list);
        }
        return null;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Presses OK in the dialog on screen. */
    static Dialog confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails if no dialog was ever shown.
        assertNotNull(d);
        d.findViewById(R.id.dialogOk).performClick();
        return d;
    }

    /** GET of a stand-in page. */
    static String fetch(String url) {
        try {
            try (InputStream in = new URL(url).openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so the tests need not declare it.
            throw new IllegalStateException(e);
        }
    }
}

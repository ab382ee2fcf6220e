/*
 * Opens ShoppingVouchersActivity in three modes, a plain list (type 0) and pickers for an order
 * total (type 1) or for a video (type 2), and compares each row's name, amount and kind. rows
 * reads rendered child views, so it first waits for the data and then populates the list.
 */
package com.torrato.yiyi.ui.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.VoucherModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member's vouchers (Mine's "礼券") and the voucher picker of checkout and of a video purchase. */
public class VouchersTest extends AppTest {

    private static ShoppingVouchersActivity open(int type, double amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingVouchersActivity.class);
        // Type 0 sends no extras at all; a positive type also carries the order amount.
        if (type > 0) intent.putExtra("type", type).putExtra("orderAmount", amount);
        return Robolectric.buildActivity(ShoppingVouchersActivity.class, intent).setup().get();
    }

    /** The title and money of each voucher row, once the list has arrived. */
    private static List<String> rows(ShoppingVouchersActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // Ends on more than one item or on the list being GONE, the state the empty result of
        // rows(open(1, 50)) depends on.
        idleUntil(() -> list.getCount() > 1 || list.getVisibility() == View.GONE);
        shadowOf(list).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child views without sv_name are skipped, so only voucher rows are read.
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.sv_name);
            if (name != null) out.add(name.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.sv_money)).getText()
                    + " " + ((TextView) list.getChildAt(i).findViewById(R.id.type_name)).getText());
        }
        return out;
    }

    @Test
    public void listVouchers() {
        login("13800000001");
        // Browsing shows all four vouchers, general and video alike.
        assertEquals(List.of("新人礼券 10 通用券", "视频礼券 5 视频券", "藏家礼券 50 通用券", "新年礼券 20 通用券"), rows(open(0, 0)));
        // browsing only: a tap picks nothing
        ShoppingVouchersActivity all = open(0, 0);
        rows(all);
        shadowOf((ListView) all.findViewById(R.id.listView)).performItemClick(0);
        assertTrue(!all.isFinishing());
    }

    @Test
    public void pickAVoucherForAnOrderOrAVideo() {
        login("13800000001");
        // checkout of 200: only unused, unexpired general vouchers whose threshold is met
        ShoppingVouchersActivity picker = open(1, 200);
        assertEquals(List.of("新人礼券 10 通用券"), rows(picker));
        shadowOf((ListView) picker.findViewById(R.id.listView)).performItemClick(0);
        // In picker mode the tap finishes with RESULT_OK and the chosen voucher as JSON in the
        // voucher extra.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        VoucherModel v = (VoucherModel) new VoucherModel().fromJson(shadowOf(picker).getResultIntent().getStringExtra("voucher"));
        assertEquals(10.0, v.voucher_price, 0);
        // An order of 50 leaves no voucher eligible, so the list is empty.
        assertEquals(List.of(), rows(open(1, 50)));
        // a video purchase offers the video vouchers
        assertEquals(List.of("视频礼券 5 视频券"), rows(open(2, 0)));
    }
}

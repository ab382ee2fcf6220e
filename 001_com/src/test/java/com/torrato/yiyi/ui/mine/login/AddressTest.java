/*
 * Walks one member's address book through adding, editing, changing the default, deleting and
 * choosing an address, checking the form's toasts along the way. Each place field opens
 * CityListActivity; pick drives that screen by hand, tapping or searching for a name, then hands
 * its result back to the form with receiveResult, as if the picker had returned. The address list
 * is read from its adapter's AddressModel items once idleUntil sees the expected count.
 */
package com.torrato.yiyi.ui.mine.login;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.model.AddressModel;
import com.torrato.yiyi.ui.StartTest;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.bean.City;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Managing delivery addresses, the places picked in CityListActivity. */
public class AddressTest extends AccountTestBase {

    /** Picks the place named in the CityListActivity that form started, by a tap or by searching. */
    static void pick(BaseActivity form, String name, boolean search) {
        // started returns the intent the form used to open the picker; the same intent goes to
        // receiveResult below so the result matches that request.
        Intent request = started(form, CityListActivity.class);
        CityListActivity picker = StartTest.launch(CityListActivity.class, request);
        if (search) {
            // Only the name's first character is typed, so the search list may hold several places
            // and the loop below still matches on the full name.
            type(picker, R.id.sousuoEt, name.substring(0, 1));
        }
        ListView list = picker.findViewById(search ? R.id.searchListView : R.id.sectionListView);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            City c = (City) rows.getItem(i);
            // Rows of type 3 are skipped even when the name matches; with no match nothing is
            // clicked and the assertion below fails.
            if (c.getName().equals(name) && c.getType() != 3) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are delivered to the form as if the picker had
        // returned to it.
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static AddressModel row(ListView list, int i) {
        return (AddressModel) list.getAdapter().getItem(i);
    }

    @Test
    public void manageDeliveryAddresses() {
        login("13800000001", "123456");
        UserAddressActivity addresses = StartTest.launch(UserAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAddressActivity.class));
        ListView list = addresses.findViewById(R.id.list_view);

        // add: the form's checks, then province, city and district from the pickers
        click(addresses, R.id.address_add);
        AddUpdateAddressActivity form = next(addresses, AddUpdateAddressActivity.class);
        click(form, R.id.okBtn);
        toast("请填写收货人！");
        type(form, R.id.addressUser, "林墨");
        type(form, R.id.addressPhone, "1380000");
        click(form, R.id.okBtn);
        toast("请填写正确的手机号码！");
        type(form, R.id.addressPhone, "13800000001");
        click(form, R.id.addressB);
        // The city picker is refused until a province has been picked.
        toast("请先选择上级地市！");
        click(form, R.id.addressA);
        pick(form, "浙江", false);
        click(form, R.id.addressB);
        pick(form, "杭州市", true);
        click(form, R.id.okBtn);
        toast("请填写区县！");
        click(form, R.id.addressC);
        pick(form, "西湖区", false);
        type(form, R.id.addressDetail, "文三路1号");
        click(form, R.id.okBtn);
        finishes(form);
        // More than one adapter item is awaited before row 0 is read as the new address.
        idleUntil(() -> list.getAdapter().getCount() > 1);
        assertEquals("浙江 杭州市 西湖区", row(list, 0).area_info);
        // The first address saved becomes the default, with is_default 1.
        assertEquals(1, row(list, 0).is_default);

        // edit: the form opens filled in; the district picker shows the current choice first
        click(list.getAdapter().getView(0, null, list), R.id.addressUp);
        form = next(addresses, AddUpdateAddressActivity.class);
        assertEquals("杭州市", ((TextView) form.findViewById(R.id.addressB)).getText().toString());
        click(form, R.id.addressC);
        pick(form, "上城区", false);
        type(form, R.id.addressDetail, "解放路2号");
        click(form, R.id.okBtn);
        finishes(form);
        idleUntil(() -> "解放路2号".equals(row(list, 0).address));
        assertEquals("浙江 杭州市 上城区", row(list, 0).area_info);

        // a second address, then make it the default
        click(addresses, R.id.address_add);
        form = next(addresses, AddUpdateAddressActivity.class);
        type(form, R.id.addressUser, "苏青");
        type(form, R.id.addressPhone, "13800000002");
        click(form, R.id.addressA);
        pick(form, "北京", false);
        click(form, R.id.addressB);
        pick(form, "北京市", false);
        click(form, R.id.addressC);
        pick(form, "朝阳区", false);
        type(form, R.id.addressDetail, "建国路3号");
        click(form, R.id.okBtn);
        finishes(form);
        idleUntil(() -> list.getAdapter().getCount() > 2);
        assertEquals(0, row(list, 1).is_default);
        // Tapping row 1's default control flips the flags: row 1 gets 1 and row 0 drops to 0.
        click(list.getAdapter().getView(1, null, list), R.id.defaultAddress);
        idleUntil(() -> row(list, 1).is_default == 1);
        assertEquals(0, row(list, 0).is_default);

        // delete: a tap only explains, a long press deletes
        View first = list.getAdapter().getView(0, null, list);
        click(first, R.id.addressDel);
        toast("确定删除请长按该按钮！");
        first.findViewById(R.id.addressDel).performLongClick();
        // Three items drop to two, and the first remaining row is then the second address.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("苏青", row(list, 0).true_name);

        // choosing the address of an order: a tap hands it back
        UserAddressActivity chooser = StartTest.launch(UserAddressActivity.class,
                new Intent(addresses, UserAddressActivity.class).putExtra("requestCode", 0));
        // The requestCode extra this chooser was launched with makes one tap set the result, with
        // the address as JSON in addressJson.
        ListView rows = chooser.findViewById(R.id.list_view);
        idleUntil(() -> rows.getAdapter().getCount() > 1);
        rows.performItemClick(null, 0, 0);
        String json = shadowOf(chooser).getResultIntent().getStringExtra("addressJson");
        assertEquals("建国路3号", ((AddressModel) new AddressModel().fromJson(json)).address);
    }
}

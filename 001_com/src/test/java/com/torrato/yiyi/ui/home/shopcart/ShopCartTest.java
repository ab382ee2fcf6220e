/*
 * Robolectric tests of the cart screen. Goods are put in the cart through the server, then the
 * cart is opened and its loads awaited. The tests read the store and goods views it builds and
 * check the totals shown and the cart rows left in the server's store. Store views come from the
 * store list minus its trailing spacer, and goods views from each store's own list.
 */
package com.torrato.yiyi.ui.home.shopcart;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.torrato.yiyi.R;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.ui.home.BuyTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The cart: goods by store with totals, quantities, deleting. */
public class ShopCartTest extends BuyTestBase {

    /** Opens the cart and waits until both loads (onCreate and onResume) have built the store views. */
    static ShopCartActivity open() {
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        // Waits until all pending server answers are handled, so the views are built by both
        // loads.
        idleUntilAnswered();
        return cart;
    }

    /** The store views shown (the last child is a spacer). */
    static List<View> stores(ShopCartActivity cart) {
        List<View> out = children(cart.findViewById(R.id.ll_store_list));
        // Drops the last child; a list with no children at all makes subList throw.
        return out.subList(0, out.size() - 1);
    }

    static List<View> goods(View store) {
        return children(store.findViewById(R.id.ll_cart_list));
    }

    int cartRows(int buyer) {
        return server.store().where("cart", "buyer_id", buyer).size();
    }

    @Test
    public void seeTheCartByStoreWithTotals() {
        login("13800000001");
        // Goods 15 and 5 come from two stores, so two store views are built.
        addToCart(15, 1);
        addToCart(5, 1);
        ShopCartActivity cart = open();
        List<View> stores = stores(cart);
        assertEquals(2, stores.size());
        assertEquals("苏青", text(stores.get(0), R.id.tv_store_name));
        assertEquals("王小艺", text(stores.get(1), R.id.tv_store_name));
        View shirt = goods(stores.get(0)).get(0);
        assertEquals("山水印花T恤", text(shirt, R.id.tv_goods_name));
        assertEquals("¥128.0", text(shirt, R.id.tv_goods_price));
        assertEquals("×1", text(shirt, R.id.tv_goods_num));
        // Nothing is ticked at first, so the total is zero.
        assertEquals("¥0.00", text(cart.getWindow().getDecorView(), R.id.tv_sum));

        cart.findViewById(R.id.cb_cart_all).performClick();
        // Ticking all adds both stores: 128 plus 900 gives 1028.
        assertEquals("¥1028.00", text(cart.getWindow().getDecorView(), R.id.tv_sum));
        assertEquals("店铺合计：900.00元", text(stores.get(1), R.id.tv_store_sum));
        // unticking one store's goods: its total drops out, and "all" is no longer ticked
        goods(stores.get(1)).get(0).findViewById(R.id.cb_goods).performClick();
        assertEquals("¥128.00", text(cart.getWindow().getDecorView(), R.id.tv_sum));
        assertFalse(((CheckBox) stores.get(1).findViewById(R.id.cb_store)).isChecked());
        assertFalse(((CheckBox) cart.findViewById(R.id.cb_cart_all)).isChecked());
    }

    @Test
    public void aCartThatCannotLoadSaysSoAndStopsLoading() {
        login("13800000001");
        // The host points at a local port with nothing listening, so the cart load fails.
        BaseModel.HOSTIP = "127.0.0.1:1";
        open();
        toast("网络超时");
        // The failed load closes the progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changeAQuantity() {
        login("13800000003");
        addToCart(17, 1);
        ShopCartActivity cart = open();
        View store = stores(cart).get(0);
        View scarf = goods(store).get(0);
        // Edit mode for the store shows the quantity controls on each goods row.
        store.findViewById(R.id.tv_store_edit).performClick();
        assertEquals(View.VISIBLE, scarf.findViewById(R.id.ll_goods_edit).getVisibility());
        // The goods is ticked so its price counts in the total.
        scarf.findViewById(R.id.cb_goods).performClick();

        scarf.findViewById(R.id.ib_goods_add).performClick();
        idleUntil(() -> text(scarf, R.id.tv_goods_num).equals("×2"));
        assertEquals("2", text(scarf, R.id.tv_goods_num_edit));
        // Two scarves at 268 each give 536, and the server's cart row now holds 2.
        assertEquals("¥536.00", text(cart.getWindow().getDecorView(), R.id.tv_sum));
        assertEquals(2, server.store().where("cart", "buyer_id", 3).get(0).get("goods_num").getAsInt());

        // down to 1, then the stand-in refuses 0 and the count stays
        scarf.findViewById(R.id.ib_goods_minus).performClick();
        idleUntil(() -> text(scarf, R.id.tv_goods_num).equals("×1"));
        // A minus at a count of 1 is refused with a toast; the count and the total of 268 stay.
        scarf.findViewById(R.id.ib_goods_minus).performClick();
        toast("购买数量不能小于1");
        assertEquals("×1", text(scarf, R.id.tv_goods_num));
        assertEquals("¥268.00", text(cart.getWindow().getDecorView(), R.id.tv_sum));
    }

    @Test
    public void deleteFromTheCart() {
        login("13800000002");
        addToCart(11, 1);
        addToCart(5, 1);
        addToCart(9, 1);
        ShopCartActivity cart = open();
        // Cart-wide edit mode shows the delete bar.
        cart.findViewById(R.id.tv_Right_edit).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.shopcart_delete).getVisibility());

        // nothing selected: nothing is sent
        cart.findViewById(R.id.btn_cart_delete).performClick();
        // Idling lets any queued request run; the row count proves that nothing was deleted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, cartRows(2));
        assertEquals(2, stores(cart).size());

        // a whole store selected and deleted
        stores(cart).get(0).findViewById(R.id.cb_store).performClick();
        cart.findViewById(R.id.btn_cart_delete).performClick();
        idleUntil(() -> stores(cart).size() == 1);
        assertEquals(2, cartRows(2));

        // one row by its own delete button
        View store = stores(cart).get(0);
        View first = goods(store).get(0);
        assertEquals("兰亭序临本", text(first, R.id.tv_goods_name));
        // The row's own delete button removes just that goods; what remains is the row for goods
        // 9.
        first.findViewById(R.id.btn_goods_del).performClick();
        idleUntil(() -> goods(store).size() == 1);
        assertEquals(1, cartRows(2));
        assertEquals("千字文", text(goods(store).get(0), R.id.tv_goods_name));
        assertEquals(9, server.store().where("cart", "buyer_id", 2).get(0).get("goods_id").getAsInt());
    }
}

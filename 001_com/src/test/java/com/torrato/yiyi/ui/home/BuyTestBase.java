package com.torrato.yiyi.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.model.CartModel;
import com.torrato.yiyi.system.DatasStore;


import java.util.ArrayList;
import java.util.List;


/** Helpers of the cart, checkout and payment tests. */
public abstract class BuyTestBase extends AppTest {

    /** Puts goods into the logged-in member's cart, as the details screen does. */
    public static void addToCart(int goodsId, int quantity) {
        // A member must be logged in; its key comes from getCurMember(). The goods id goes as
        // text, as the details screen sends it.
        accepted(cb -> new CartModel().addToCart(DatasStore.getCurMember().key, String.valueOf(goodsId), quantity, cb));
    }

    /** The text of the TextView with that id under view. */
    public static String text(View view, int id) {
        // The id must name a TextView under view; any other view fails the cast.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The children of a view group. */
    public static List<View> children(View group) {
        List<View> out = new ArrayList<>();
        // A copy: later changes to the group don't change the returned list.
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) out.add(((ViewGroup) group).getChildAt(i));
        return out;
    }
}

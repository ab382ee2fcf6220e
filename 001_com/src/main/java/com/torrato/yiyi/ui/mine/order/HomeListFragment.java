/*
 * Extends BaseorderManagerFragment, overriding both loading callbacks with empty bodies.
 */
package com.torrato.yiyi.ui.mine.order;

import android.content.Context;

public class HomeListFragment extends BaseorderManagerFragment {
    @Override
    public void loaddata(Object result) {
    }

    @Override
    public void loaddataContext(Context result) {
    }
}

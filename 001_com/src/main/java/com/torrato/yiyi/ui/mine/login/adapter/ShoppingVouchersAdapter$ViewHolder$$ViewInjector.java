/*
 * Binds and clears the five TextView fields of a ShoppingVouchersAdapter.ViewHolder. inject looks
 * each field's view up by id in source through the ButterKnife Finder and assigns it;
 * findRequiredView fails when an id is absent and names the quoted field in its message. reset
 * sets all five fields back to null.
 */
package com.torrato.yiyi.ui.mine.login.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrato.yiyi.R;

public class ShoppingVouchersAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ShoppingVouchersAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.type_name, "field 'type_name'");
        target.type_name = (TextView) view;
        view = finder.findRequiredView(source, R.id.sv_etime, "field 'sv_etime'");
        target.sv_etime = (TextView) view;
        view = finder.findRequiredView(source, R.id.sv_stime, "field 'sv_stime'");
        target.sv_stime = (TextView) view;
        view = finder.findRequiredView(source, R.id.sv_money, "field 'sv_money'");
        target.sv_money = (TextView) view;
        view = finder.findRequiredView(source, R.id.sv_name, "field 'sv_name'");
        target.sv_name = (TextView) view;
    }

    public static void reset(ShoppingVouchersAdapter.ViewHolder target) {
        target.type_name = null;
        target.sv_etime = null;
        target.sv_stime = null;
        target.sv_money = null;
        target.sv_name = null;
    }
}

/*
 * Binds WithdrawCashFragment's view fields and its two button handlers from an inflated view, and
 * clears those fields again. inject finds each id under source and casts the view to the field's
 * type. Each button forwards its click to the matching fragment method. reset nulls the eleven
 * view fields.
 */
package com.torrato.yiyi.ui.mine.login;

import android.view.View;

import butterknife.ButterKnife;

import com.torrato.yiyi.R;

// Generated code from Butter Knife. Do not modify!
public class WithdrawCashFragment$$ViewInjector {
  /**
   * findRequiredView raises an error when an id is missing from the layout. A cast fails if the
   * layout uses a different widget type for that id.
   */
  public static void inject(ButterKnife.Finder finder, final com.torrato.yiyi.ui.mine.login.WithdrawCashFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_amount, "field 'et_amount'");
    target.et_amount = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.tv_yimi, "field 'tv_yimi'");
    target.tv_yimi = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.et_account, "field 'et_account'");
    target.et_account = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'tv_balance'");
    target.tv_balance = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ll_yimi, "field 'll_yimi'");
    target.ll_yimi = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tv_account'");
    target.tv_account = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.rg_way, "field 'rg_way'");
    target.rg_way = (android.widget.RadioGroup) view;
    view = finder.findRequiredView(source, R.id.ll_bank, "field 'll_bank'");
    target.ll_bank = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_changebalance, "field 'tv_changebalance'");
    target.tv_changebalance = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.et_bank, "field 'et_bank'");
    target.et_bank = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = (android.widget.EditText) view;
    // The two buttons get no field; they only get listeners that pass the clicked view through.
    view = finder.findRequiredView(source, R.id.btn_enter, "method 'withdrawCash'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.withdrawCash(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_change, "method 'changeYimi2Balance'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.changeYimi2Balance(p0);
        }
      });
  }

  /**
   * The click listeners stay attached to the views; only the field references are dropped.
   */
  public static void reset(com.torrato.yiyi.ui.mine.login.WithdrawCashFragment target) {
    target.et_amount = null;
    target.tv_yimi = null;
    target.et_account = null;
    target.tv_balance = null;
    target.ll_yimi = null;
    target.tv_account = null;
    target.rg_way = null;
    target.ll_bank = null;
    target.tv_changebalance = null;
    target.et_bank = null;
    target.et_name = null;
  }
}

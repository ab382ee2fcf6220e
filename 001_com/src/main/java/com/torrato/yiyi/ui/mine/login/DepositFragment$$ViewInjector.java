/*
 * Binds DepositFragment's views from the inflated layout and connects its click handlers. inject
 * finds each view by id and stores it in the fragment's package-visible field. For the three
 * amount tiles and the confirm button, it also adds a listener that calls the matching fragment
 * method. reset clears the stored fields so the fragment stops holding the views.
 */
package com.torrato.yiyi.ui.mine.login;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrato.yiyi.R;

// Generated code from Butter Knife. Do not modify!
public class DepositFragment$$ViewInjector {
  /**
   * target is final so the anonymous listeners can capture it. findRequiredView fails with the
   * given description string when the id is absent from source, so a layout missing any of these
   * ids breaks inject.
   */
  public static void inject(ButterKnife.Finder finder, final com.torrato.yiyi.ui.mine.login.DepositFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_50, "field 'rl_50' and method 'chooseDepositMoney50'");
    target.rl_50 = (RelativeLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
          android.view.View p0
      ) {
        target.chooseDepositMoney50();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_100, "field 'rl_100' and method 'chooseDepositMoney100'");
    target.rl_100 = (RelativeLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
          android.view.View p0
      ) {
        target.chooseDepositMoney100();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_yimi, "field 'tv_yimi'");
    target.tv_yimi = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_10, "field 'rl_10' and method 'chooseDepositMoney10'");
    target.rl_10 = (RelativeLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
          android.view.View p0
      ) {
        target.chooseDepositMoney10();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'tv_balance'");
    target.tv_balance = (TextView) view;
    view = finder.findRequiredView(source, R.id.rg_way, "field 'rg_way'");
    target.rg_way = (RadioGroup) view;
    // btn_enter gets only a click listener and no field, so the fragment cannot reach the button
    // itself.
    view = finder.findRequiredView(source, R.id.btn_enter, "method 'deposit'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
          android.view.View p0
      ) {
        target.deposit();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners stay on the views and still point at target.
   */
  public static void reset(com.torrato.yiyi.ui.mine.login.DepositFragment target) {
    target.rl_50 = null;
    target.rl_100 = null;
    target.tv_yimi = null;
    target.rl_10 = null;
    target.tv_balance = null;
    target.rg_way = null;
  }
}

/*
 * Binds MoneyOutoActivity's views from a source: inject stores the rg_title radio group in
 * target.rg and sends iv_back clicks to target.finish(View), while reset clears the stored group.
 */
package com.torrato.yiyi.ui.mine.login;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.torrato.yiyi.R;

public class MoneyOutoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torrato.yiyi.ui.mine.login.MoneyOutoActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so the layout must
    // contain both views.
    view = finder.findRequiredView(source, R.id.rg_title, "field 'rg'");
    target.rg = (android.widget.RadioGroup) view;
    view = finder.findRequiredView(source, R.id.iv_back, "method 'finish'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View view) {
          target.finish(view);
        }
      });
  }

  public static void reset(com.torrato.yiyi.ui.mine.login.MoneyOutoActivity target) {
    target.rg = null;
  }
}

/*
 * Finds ExchangeFragment's four amount tiles and its 薏米 label by id and stores them in the
 * fragment's fields. reset sets those fields back to null. No click listeners are attached here,
 * so the fragment wires the tiles itself.
 */
package com.torrato.yiyi.ui.mine.login;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrato.yiyi.R;

// Generated code from Butter Knife. Do not modify!
public class ExchangeFragment$$ViewInjector {
  /**
   * findRequiredView fails with the description string if an id is missing from source.
   */
  public static void inject(ButterKnife.Finder finder, com.torrato.yiyi.ui.mine.login.ExchangeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_500, "field 'rl_500'");
    target.rl_500 = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_1000, "field 'rl_1000'");
    target.rl_1000 = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_yimi, "field 'tv_yimi'");
    target.tv_yimi = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_100, "field 'rl_100'");
    target.rl_100 = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_10000, "field 'rl_10000'");
    target.rl_10000 = (RelativeLayout) view;
  }

  public static void reset(com.torrato.yiyi.ui.mine.login.ExchangeFragment target) {
    target.rl_500 = null;
    target.rl_1000 = null;
    target.tv_yimi = null;
    target.rl_100 = null;
    target.rl_10000 = null;
  }
}

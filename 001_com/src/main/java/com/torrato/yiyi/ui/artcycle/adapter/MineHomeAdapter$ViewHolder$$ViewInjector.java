/*
 * Connects each of the twenty views in a feed row layout to the matching field of
 * MineHomeAdapter.ViewHolder, and disconnects them again. inject looks up every id in source
 * through the ButterKnife Finder and casts the result to the field's declared type. reset sets
 * those same fields to null, so the holder no longer holds the row's views.
 */
package com.torrato.yiyi.ui.artcycle.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrato.yiyi.R;

public class MineHomeAdapter$ViewHolder$$ViewInjector {
  /**
   * findRequiredView fails when an id is absent from source, and the quoted text names the field
   * in that error. A view whose class does not match the field's type throws ClassCastException at
   * the cast. The order of the lookups does not matter, because each one is independent.
   */
  public static void inject(ButterKnife.Finder finder, final com.torrato.yiyi.ui.artcycle.adapter.MineHomeAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mf_time, "field 'mf_time'");
    target.mf_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.ms_delete, "field 'ms_delete'");
    target.ms_delete = (TextView) view;
    // The id ll_start is bound to the field rl_start, and the error text uses the field name, not
    // the id.
    view = finder.findRequiredView(source, R.id.ll_start, "field 'rl_start'");
    target.rl_start = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ms_more, "field 'ms_more'");
    target.ms_more = (TextView) view;
    view = finder.findRequiredView(source, R.id.mt_userImg, "field 'mt_userImg'");
    target.mt_userImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.mt_des, "field 'mt_des'");
    target.mt_des = (TextView) view;
    view = finder.findRequiredView(source, R.id.mc_Img, "field 'mc_Img'");
    target.mc_Img = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_watch_times, "field 'll_watch_times'");
    target.ll_watch_times = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mt_usersex, "field 'mt_usersex'");
    target.mt_usersex = (ImageView) view;
    view = finder.findRequiredView(source, R.id.mc_live, "field 'mc_live'");
    target.mc_live = (TextView) view;
    view = finder.findRequiredView(source, R.id.mt_name, "field 'mt_name'");
    target.mt_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.mt_namefrom, "field 'mt_namefrom'");
    target.mt_namefrom = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tv_number'");
    target.tv_number = (TextView) view;
    view = finder.findRequiredView(source, R.id.mf_feed, "field 'mf_feed'");
    target.mf_feed = (TextView) view;
    view = finder.findRequiredView(source, R.id.ms_layout, "field 'ms_layout'");
    target.ms_layout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mt_TimeM, "field 'mt_TimeM'");
    target.mt_TimeM = (TextView) view;
    view = finder.findRequiredView(source, R.id.ms_layoutl, "field 'ms_layoutl'");
    target.ms_layoutl = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mc_content, "field 'mc_content'");
    target.mc_content = (TextView) view;
    view = finder.findRequiredView(source, R.id.mt_TimeD, "field 'mt_TimeD'");
    target.mt_TimeD = (TextView) view;
    view = finder.findRequiredView(source, R.id.ms_content, "field 'ms_content'");
    target.ms_content = (TextView) view;
  }

  /**
   * Clears exactly the twenty fields that inject sets. A field added to inject also has to be
   * added here, or the holder keeps a reference to that view.
   */
  public static void reset(com.torrato.yiyi.ui.artcycle.adapter.MineHomeAdapter.ViewHolder target) {
    target.mf_time = null;
    target.ms_delete = null;
    target.rl_start = null;
    target.ms_more = null;
    target.mt_userImg = null;
    target.mt_des = null;
    target.mc_Img = null;
    target.ll_watch_times = null;
    target.mt_usersex = null;
    target.mc_live = null;
    target.mt_name = null;
    target.mt_namefrom = null;
    target.tv_number = null;
    target.mf_feed = null;
    target.ms_layout = null;
    target.mt_TimeM = null;
    target.ms_layoutl = null;
    target.mc_content = null;
    target.mt_TimeD = null;
    target.ms_content = null;
  }
}

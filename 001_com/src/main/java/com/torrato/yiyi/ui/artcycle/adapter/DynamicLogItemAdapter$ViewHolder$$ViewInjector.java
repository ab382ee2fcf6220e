/*
 * Binds each widget field of DynamicLogItemAdapter.ViewHolder to the view with the matching id in
 * a row layout, and can later clear those fields. ButterKnife.inject, called from the ViewHolder
 * constructor, reaches this class through its naming convention, which pairs the `$$ViewInjector`
 * suffix with the holder's class name. inject must run before the adapter touches any holder
 * field. reset is the reverse step for releasing the views.
 */
package com.torrato.yiyi.ui.artcycle.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrato.yiyi.R;

public class DynamicLogItemAdapter$ViewHolder$$ViewInjector {
  /**
   * Each findRequiredView call throws if the id is absent from source, and its quoted field name
   * appears in that error. A successful lookup is then cast to the field's declared widget type,
   * so a layout whose view of that id has a different class fails here with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.torrato.yiyi.ui.artcycle.adapter.DynamicLogItemAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mc_Img, "field 'mc_Img'");
    target.mc_Img = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mt_usersex, "field 'mt_usersex'");
    target.mt_usersex = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ms_content, "field 'ms_content'");
    target.ms_content = (TextView) view;
    view = finder.findRequiredView(source, R.id.mtpl, "field 'mtpl'");
    target.mtpl = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ms_more, "field 'ms_more'");
    target.ms_more = (TextView) view;
    view = finder.findRequiredView(source, R.id.mc_content, "field 'mc_content'");
    target.mc_content = (TextView) view;
    view = finder.findRequiredView(source, R.id.mf_feed, "field 'mf_feed'");
    target.mf_feed = (TextView) view;
    view = finder.findRequiredView(source, R.id.mt_userImg, "field 'mt_userImg'");
    target.mt_userImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ms_layout, "field 'ms_layout'");
    target.ms_layout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mt_des, "field 'mt_des'");
    target.mt_des = (TextView) view;
    view = finder.findRequiredView(source, R.id.mf_time, "field 'mf_time'");
    target.mf_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.mt_name, "field 'mt_name'");
    target.mt_name = (TextView) view;
  }

  /**
   * Nulls all twelve bound fields so the holder no longer references the row's views; the holder
   * must be injected again before reuse.
   */
  public static void reset(com.torrato.yiyi.ui.artcycle.adapter.DynamicLogItemAdapter.ViewHolder target) {
    target.mc_Img = null;
    target.mt_usersex = null;
    target.ms_content = null;
    target.mtpl = null;
    target.ms_more = null;
    target.mc_content = null;
    target.mf_feed = null;
    target.mt_userImg = null;
    target.ms_layout = null;
    target.mt_des = null;
    target.mf_time = null;
    target.mt_name = null;
  }
}

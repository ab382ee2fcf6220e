/*
 * Fills the 23 view fields of DynamicLogAdapter.ViewHolder from an inflated row and clears them
 * again. inject looks up each view by its resource id through the ButterKnife finder and casts it
 * to the field's declared type, and reset sets the same fields back to null. ButterKnife.inject,
 * called from the ViewHolder constructor, reaches inject, so every row has its fields filled
 * before getView uses any of them.
 */
package com.torrato.yiyi.ui.artcycle.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrato.yiyi.R;

public class DynamicLogAdapter$ViewHolder$$ViewInjector
{
  /**
   * Each lookup is required: if the source has no view with the id, the finder fails and the
   * quoted field name identifies the binding in its error. The row layout must therefore contain
   * all 23 ids, and each view's type must match its cast or a ClassCastException follows.
   */
  public static void inject(ButterKnife.Finder finder, final DynamicLogAdapter.ViewHolder target, Object source)
  {
    target.mt_city = ((TextView)finder.findRequiredView(source, R.id.mt_city, "field 'mt_city'"));
    target.ll_watch_times = ((LinearLayout)finder.findRequiredView(source, R.id.ll_watch_times, "field 'll_watch_times'"));
    target.mt_namefrom = ((TextView)finder.findRequiredView(source, R.id.mt_namefrom, "field 'mt_namefrom'"));
    target.mc_content = ((TextView)finder.findRequiredView(source, R.id.mc_content, "field 'mc_content'"));
    target.ms_layoutl = ((LinearLayout)finder.findRequiredView(source, R.id.ms_layoutl, "field 'ms_layoutl'"));
    target.mc_live = ((TextView)finder.findRequiredView(source, R.id.mc_live, "field 'mc_live'"));
    target.tv_number = ((TextView)finder.findRequiredView(source, R.id.tv_number, "field 'tv_number'"));
    target.mf_feed = ((TextView)finder.findRequiredView(source, R.id.mf_feed, "field 'mf_feed'"));
    target.ll_content = ((LinearLayout)finder.findRequiredView(source, R.id.ll_content, "field 'll_content'"));
    target.mt_userImg = ((ImageView)finder.findRequiredView(source, R.id.mt_userImg, "field 'mt_userImg'"));
    target.tv_from = ((TextView)finder.findRequiredView(source, R.id.tv_from, "field 'tv_from'"));
    target.mf_time = ((TextView)finder.findRequiredView(source, R.id.mf_time, "field 'mf_time'"));
    target.ms_more = ((TextView)finder.findRequiredView(source, R.id.ms_more, "field 'ms_more'"));
    target.mt_usersex = ((ImageView)finder.findRequiredView(source, R.id.mt_usersex, "field 'mt_usersex'"));
    target.mf_delete = ((TextView)finder.findRequiredView(source, R.id.mf_delete, "field 'mf_delete'"));
    // The field rl_start is bound to the id ll_start, which matches its @InjectView annotation in
    // the holder, so renaming either side means changing both.
    target.rl_start = ((LinearLayout)finder.findRequiredView(source, R.id.ll_start, "field 'rl_start'"));
    target.mt_name = ((TextView)finder.findRequiredView(source, R.id.mt_name, "field 'mt_name'"));
    target.mt_job = ((TextView)finder.findRequiredView(source, R.id.mt_job, "field 'mt_job'"));
    target.mc_Img = ((LinearLayout)finder.findRequiredView(source, R.id.mc_Img, "field 'mc_Img'"));
    target.ms_content = ((TextView)finder.findRequiredView(source, R.id.ms_content, "field 'ms_content'"));
    target.ll_zhuanfa = ((LinearLayout)finder.findRequiredView(source, R.id.ll_zhuanfa, "field 'll_zhuanfa'"));
    target.mf_shared = ((LinearLayout)finder.findRequiredView(source, R.id.mf_shared, "field 'mf_shared'"));
    target.ms_layout = ((LinearLayout)finder.findRequiredView(source, R.id.ms_layout, "field 'ms_layout'"));
  }

  /**
   * Nulls exactly the fields that inject sets, so the holder no longer references the row's views.
   * After reset the holder must be injected again before getView can use it.
   */
  public static void reset(DynamicLogAdapter.ViewHolder target)
  {
    target.mt_city = null;
    target.ll_watch_times = null;
    target.mt_namefrom = null;
    target.mc_content = null;
    target.ms_layoutl = null;
    target.mc_live = null;
    target.tv_number = null;
    target.mf_feed = null;
    target.ll_content = null;
    target.mt_userImg = null;
    target.tv_from = null;
    target.mf_time = null;
    target.ms_more = null;
    target.mt_usersex = null;
    target.mf_delete = null;
    target.rl_start = null;
    target.mt_name = null;
    target.mt_job = null;
    target.mc_Img = null;
    target.ms_content = null;
    target.ll_zhuanfa = null;
    target.mf_shared = null;
    target.ms_layout = null;
  }
}

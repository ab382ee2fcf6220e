/*
 * Binds the views of a CommentsMessageAdapter.ViewHolder to the ids of its row layout and later
 * releases them. inject looks up each id in source through the ButterKnife Finder and casts the
 * result to the type of the matching holder field. reset sets the same thirteen fields back to
 * null. The holder's fields can only be used after inject has run, and reset leaves them null
 * until inject runs again.
 */
package com.torrato.yiyi.ui.artcycle.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrato.yiyi.R;

public class CommentsMessageAdapter$ViewHolder$$ViewInjector {
  /**
   * findRequiredView fails with the given field description when the id is missing from source, so
   * a layout without any one of these ids stops injection. A view of another class makes the cast
   * that follows throw.
   */
  public static void inject(ButterKnife.Finder finder, final CommentsMessageAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mf_feed, "field 'mf_feed'");
    target.mf_feed = (TextView) view;
    view = finder.findRequiredView(source, R.id.mt_name, "field 'mt_name'");
    target.mt_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.mt_usersex, "field 'mt_usersex'");
    target.mt_usersex = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ms_more, "field 'ms_more'");
    target.ms_more = (TextView) view;
    view = finder.findRequiredView(source, R.id.mt_userImg, "field 'mt_userImg'");
    target.mt_userImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ms_layoutl, "field 'ms_layoutl'");
    target.ms_layoutl = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mc_content, "field 'mc_content'");
    target.mc_content = (TextView) view;
    view = finder.findRequiredView(source, R.id.mt_namefrom, "field 'mt_namefrom'");
    target.mt_namefrom = (TextView) view;
    view = finder.findRequiredView(source, R.id.ms_layout, "field 'ms_layout'");
    target.ms_layout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mc_Img, "field 'mc_Img'");
    target.mc_Img = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mt_des, "field 'mt_des'");
    target.mt_des = (TextView) view;
    view = finder.findRequiredView(source, R.id.mf_time, "field 'mf_time'");
    target.mf_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.ms_content, "field 'ms_content'");
    target.ms_content = (TextView) view;
  }

  /**
   * Clears every field that inject sets, so the holder no longer refers to the row's views.
   */
  public static void reset(CommentsMessageAdapter.ViewHolder target) {
    target.mf_feed = null;
    target.mt_name = null;
    target.mt_usersex = null;
    target.ms_more = null;
    target.mt_userImg = null;
    target.ms_layoutl = null;
    target.mc_content = null;
    target.mt_namefrom = null;
    target.ms_layout = null;
    target.mc_Img = null;
    target.mt_des = null;
    target.mf_time = null;
    target.ms_content = null;
  }
}

/*
 * Looks up the view with id mt_userImg in the source, as a required view through the ButterKnife
 * finder, and stores it in the holder's field; reset sets that field back to null.
 */
package com.torrato.yiyi.ui.mine.collect.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.torrato.yiyi.R;

public class MineZlListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MineZlListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mt_userImg, "field 'mt_userImg'");
    target.mt_userImg = (ImageView) view;
  }

  public static void reset(MineZlListAdapter.ViewHolder target) {
    target.mt_userImg = null;
  }
}

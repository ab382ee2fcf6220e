/*
 * Binds MineHomePageActivity's img_right: inject looks up the required view in source, stores it
 * in the field and routes its clicks to target.click, while reset only clears the field again.
 */
package com.torrato.yiyi.ui.artcycle;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.torrato.yiyi.R;

public class MineHomePageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torrato.yiyi.ui.artcycle.MineHomePageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_right, "field 'img_right' and method 'click'");
    target.img_right = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.click(p0);
        }
      });
  }

  public static void reset(com.torrato.yiyi.ui.artcycle.MineHomePageActivity target) {
    target.img_right = null;
  }
}

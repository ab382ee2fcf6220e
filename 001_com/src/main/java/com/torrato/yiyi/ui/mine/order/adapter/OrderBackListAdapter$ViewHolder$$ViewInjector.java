/*
 * Binds each of the seven widget fields of an OrderBackListAdapter.ViewHolder to the view with the
 * matching id under a source, and can clear them again. The ViewHolder constructor reaches inject
 * by calling ButterKnife.inject on the inflated row, so the wu_activity_orderback_item layout must
 * contain every id looked up here.
 */
package com.torrato.yiyi.ui.mine.order.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrato.yiyi.R;
import com.torrato.yiyi.ui.mine.order.AutomatchGoodsModel;

public class OrderBackListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torrato.yiyi.ui.mine.order.adapter.OrderBackListAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView looks the id up under source and fails with a message naming the field,
    // given as the last argument, when no such view exists; each result is then cast to the
    // field's declared type, so a view of another type fails the cast.
    view = finder.findRequiredView(source, R.id.cancleBack, "field 'cancleBack'");
    target.cancleBack = (Button) view;
    view = finder.findRequiredView(source, R.id.downTime, "field 'downTime'");
    target.downTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_state, "field 'order_state'");
    target.order_state = (TextView) view;
    view = finder.findRequiredView(source, R.id.delMessage, "field 'delMessage'");
    target.delMessage = (Button) view;
    view = finder.findRequiredView(source, R.id.automatchGoodsModel, "field 'automatchGoodsModel'");
    target.automatchGoodsModel = (AutomatchGoodsModel) view;
    view = finder.findRequiredView(source, R.id.order_sn, "field 'order_sn'");
    target.order_sn = (TextView) view;
    view = finder.findRequiredView(source, R.id.backGoods, "field 'backGoods'");
    target.backGoods = (Button) view;
  }

  /**
   * Undoes inject by dropping each of the seven view references, so the holder no longer keeps the
   * row's views reachable.
   */
  public static void reset(com.torrato.yiyi.ui.mine.order.adapter.OrderBackListAdapter.ViewHolder target) {
    target.cancleBack = null;
    target.downTime = null;
    target.order_state = null;
    target.delMessage = null;
    target.automatchGoodsModel = null;
    target.order_sn = null;
    target.backGoods = null;
  }
}

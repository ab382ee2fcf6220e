/*
 * Binds the twelve widget fields of an OrderListAdapter.ViewHolder to the views with matching ids
 * under a source, and can clear them again. The ViewHolder constructor reaches inject by calling
 * ButterKnife.inject on the inflated row, so the wu_activity_order_item layout must contain every
 * id listed here; reset drops all twelve references.
 */
package com.torrato.yiyi.ui.mine.order.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrato.yiyi.R;
import com.torrato.yiyi.ui.mine.order.AutomatchGoodsModel;

public class OrderListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torrato.yiyi.ui.mine.order.adapter.OrderListAdapter.ViewHolder target, Object source) {
    View view;
    // Each lookup fails with a message naming the field when the id is missing under source, and
    // the cast fails if the view found is of another type; the lookups do not depend on each
    // other, so their order does not matter.
    view = finder.findRequiredView(source, R.id.cancleOrder, "field 'cancleOrder'");
    target.cancleOrder = (Button) view;
    view = finder.findRequiredView(source, R.id.backpay, "field 'backpay'");
    target.backpay = (Button) view;
    view = finder.findRequiredView(source, R.id.downTime, "field 'downTime'");
    target.downTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.evaluation, "field 'evaluation'");
    target.evaluation = (Button) view;
    view = finder.findRequiredView(source, R.id.payOrder, "field 'payOrder'");
    target.payOrder = (Button) view;
    view = finder.findRequiredView(source, R.id.order_state, "field 'order_state'");
    target.order_state = (TextView) view;
    view = finder.findRequiredView(source, R.id.delMessage, "field 'delMessage'");
    target.delMessage = (Button) view;
    view = finder.findRequiredView(source, R.id.automatchGoodsModel, "field 'automatchGoodsModel'");
    target.automatchGoodsModel = (AutomatchGoodsModel) view;
    view = finder.findRequiredView(source, R.id.seeFlow, "field 'seeFlow'");
    target.seeFlow = (Button) view;
    view = finder.findRequiredView(source, R.id.sureReceive, "field 'sureReceive'");
    target.sureReceive = (Button) view;
    view = finder.findRequiredView(source, R.id.backReceive, "field 'backReceive'");
    target.backReceive = (Button) view;
    view = finder.findRequiredView(source, R.id.order_sn, "field 'order_sn'");
    target.order_sn = (TextView) view;
  }

  /**
   * Nulls every field that inject set, so the holder stops referring to the row's views.
   */
  public static void reset(com.torrato.yiyi.ui.mine.order.adapter.OrderListAdapter.ViewHolder target) {
    target.cancleOrder = null;
    target.backpay = null;
    target.downTime = null;
    target.evaluation = null;
    target.payOrder = null;
    target.order_state = null;
    target.delMessage = null;
    target.automatchGoodsModel = null;
    target.seeFlow = null;
    target.sureReceive = null;
    target.backReceive = null;
    target.order_sn = null;
  }
}

/*
 * Renders a list of RefundModel refund requests, one row per item, using the
 * wu_activity_orderback_item layout. getView reuses a row whose tag already holds a ViewHolder,
 * fills in the order number, order time and goods, then picks the status text and which of the
 * three buttons cancleBack, backGoods and delMessage to show from seller_state, refund_state,
 * refund_type and goods_state. All three buttons share the one listener passed to the constructor
 * and carry the row's RefundModel as their tag, so the listener gets the item from the clicked
 * view.
 */
package com.torrato.yiyi.ui.mine.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.model.OrderModel;
import com.torrato.yiyi.model.RefundModel;
import com.torrato.yiyi.ui.mine.order.AutomatchGoodsModel;

import java.util.List;

public class OrderBackListAdapter extends ArrayAdapter<RefundModel> {
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mInflater;
    /**
     * Shared by the three buttons of every row; it receives the clicked button, whose tag holds
     * that row's RefundModel.
     */
    View.OnClickListener clickListener;

    public OrderBackListAdapter(Context context, List<RefundModel> objects, View.OnClickListener itemListener) {
        // Resource id 0 is passed because getView inflates its own layout, so ArrayAdapter's
        // default view creation is never used.
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
        this.clickListener = itemListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RefundModel bean = getItem(position);
        ViewHolder vh;
        // A recycled row is reused only if its tag holds a holder; otherwise a new row is inflated
        // with attachToRoot false so the ListView can attach it itself.
        if (convertView != null && convertView.getTag() != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            //创建新的convertView
            convertView = mInflater.inflate(R.layout.wu_activity_orderback_item, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        vh.order_sn.setText("订单编号：" + bean.order_sn);
        if (bean.extend_order_goods != null && bean.extend_order_goods.size() > 0) {
            // A temporary OrderModel is built from the refund's order fields because initData
            // takes an order; false is passed as the last argument, where OrderListAdapter passes
            // true.
            OrderModel orderModel = new OrderModel();
            orderModel.order_id = bean.order_id;
            orderModel.add_time = bean.order_add_time;
            orderModel.extend_order_goods = bean.extend_order_goods;
            vh.automatchGoodsModel.initData(bean.extend_order_goods, orderModel, false);
        }
        vh.downTime.setText("下单时间：" + bean.order_add_time);
        // The tags are set again on every bind, so on a recycled row each button points at the
        // refund now shown, not the one shown before.
        vh.cancleBack.setTag(bean);

        vh.backGoods.setTag(bean);

        vh.delMessage.setTag(bean);
        vh.cancleBack.setOnClickListener(clickListener);
        vh.backGoods.setOnClickListener(clickListener);
        vh.delMessage.setOnClickListener(clickListener);

        // seller_state 1 offers only cancleBack and 3 shows only delMessage. Under 2, refund_state
        // 3 is checked first and shows delMessage; then refund_type 1 with refund_state 2 hides
        // all three; any other refund_type goes by goods_state, where 1 shows backGoods and 4 or
        // any other value hides all. For example seller_state 2, refund_state 1, refund_type 2,
        // goods_state 1 leaves only backGoods visible.
        switch (bean.seller_state) {
            case 1:
                vh.order_state.setText("等待卖家处理");
                vh.cancleBack.setVisibility(View.VISIBLE);
                vh.backGoods.setVisibility(View.GONE);
                vh.delMessage.setVisibility(View.GONE);
                break;
            case 2:
                if (bean.refund_state == 3) {
                    vh.order_state.setText("已完成");
                    vh.delMessage.setVisibility(View.VISIBLE);
                    vh.backGoods.setVisibility(View.GONE);
                    vh.cancleBack.setVisibility(View.GONE);
                } else if (bean.refund_type == 1) {
                    if (bean.refund_state == 2) {
                        vh.order_state.setText("卖家已同意，等待平台退款");
                        vh.cancleBack.setVisibility(View.GONE);
                        vh.backGoods.setVisibility(View.GONE);
                        vh.delMessage.setVisibility(View.GONE);
                    }
                } else {
                    if (bean.goods_state == 1) {
                        vh.order_state.setText("卖家已同意，等待寄回商品");
                        vh.backGoods.setVisibility(View.VISIBLE);
                        vh.cancleBack.setVisibility(View.GONE);
                        vh.delMessage.setVisibility(View.GONE);
                    } else if (bean.goods_state == 4) {
                        vh.order_state.setText("卖家已收货，等待平台退款");
                        vh.backGoods.setVisibility(View.GONE);
                        vh.cancleBack.setVisibility(View.GONE);
                        vh.delMessage.setVisibility(View.GONE);
                    } else {
                        vh.order_state.setText("等待卖家收货");
                        vh.backGoods.setVisibility(View.GONE);
                        vh.cancleBack.setVisibility(View.GONE);
                        vh.delMessage.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                vh.order_state.setText("卖家已拒绝,仲裁请电话联系客服申述");
                vh.delMessage.setVisibility(View.VISIBLE);
                vh.backGoods.setVisibility(View.GONE);
                vh.cancleBack.setVisibility(View.GONE);
                break;
        }
        vh.downTime.setText("下单时间：" + bean.order_add_time);
        return convertView;
    }

    /**
     * Holds the row's widgets so the views are looked up only when a row is first inflated; the
     * constructor fills every field through ButterKnife.inject.
     */
    static class ViewHolder {
        @InjectView(R.id.cancleBack)
        Button cancleBack;
        @InjectView(R.id.downTime)
        TextView downTime;
        @InjectView(R.id.order_state)
        TextView order_state;
        @InjectView(R.id.delMessage)
        Button delMessage;
        @InjectView(R.id.automatchGoodsModel)
        AutomatchGoodsModel automatchGoodsModel;
        @InjectView(R.id.order_sn)
        TextView order_sn;
        @InjectView(R.id.backGoods)
        Button backGoods;


        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }
}

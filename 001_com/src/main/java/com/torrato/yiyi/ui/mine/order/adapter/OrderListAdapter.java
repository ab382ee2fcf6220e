/*
 * Renders a list of OrderModel orders as rows of the wu_activity_order_item layout, each showing a
 * state label, order number, order time and goods, plus action buttons chosen by order_state.
 * Tapping a row opens GoodsModelDetailActivity for that order. The payOrder button calls the
 * OnPayListener given through setOnPayListener, while the other seven buttons share the
 * constructor's listener and carry the OrderModel as their tag. getStata and the switch in getView
 * both key on the same four codes 10, 20, 30 and 40, so adding a state means changing both.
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
import com.torrato.yiyi.ui.mine.order.AutomatchGoodsModel;
import com.torrato.yiyi.ui.mine.order.GoodsModelDetailActivity;

import java.util.List;

/**
 * 订单列表Adapter
 */
public class OrderListAdapter extends ArrayAdapter<OrderModel> {
    private LayoutInflater mInflater;
    View.OnClickListener clickListener;

    /**
     * Resource id 0 goes to ArrayAdapter because getView inflates its rows itself.
     */
    public OrderListAdapter(Context context, List<OrderModel> objects, View.OnClickListener itemListener) {
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
        this.clickListener = itemListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderModel bean = getItem(position);
        ViewHolder vh;
        // A convertView is reused only when its tag carries a holder from an earlier inflate;
        // otherwise a new row is inflated without attaching it to parent.
        if (convertView != null && convertView.getTag() != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            //创建新的convertView
            convertView = mInflater.inflate(R.layout.wu_activity_order_item, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        // An order_state outside the four known codes gives an empty label, because getStata falls
        // back to "".
        vh.order_state.setText(getStata(bean.order_state));
        vh.order_sn.setText("订单编号：" + bean.order_sn);
        if (bean.extend_order_goods != null && bean.extend_order_goods.size() > 0) {
            // initData receives the order itself alongside its goods list, with true as the last
            // argument, where the refund list passes false.
            vh.automatchGoodsModel.initData(bean.extend_order_goods, bean, true);
        }
        // A new listener is built on every bind because it captures this row's bean; one shared
        // instance would open the wrong order once rows are recycled.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsModelDetailActivity.startActivity(getContext(), bean);
            }
        });

        // All eight buttons are hidden first so a recycled row drops the buttons of its previous
        // state; the switch below then shows only those for the current state, and an unknown
        // state shows none.
        vh.cancleOrder.setVisibility(View.GONE);
        vh.payOrder.setVisibility(View.GONE);
        vh.backpay.setVisibility(View.GONE);
        vh.seeFlow.setVisibility(View.GONE);
        vh.sureReceive.setVisibility(View.GONE);
        vh.backReceive.setVisibility(View.GONE);
        vh.evaluation.setVisibility(View.GONE);
        vh.delMessage.setVisibility(View.GONE);
        vh.downTime.setText("下单时间：" + bean.add_time);

        vh.cancleOrder.setTag(bean);
        vh.payOrder.setTag(bean);
        vh.backpay.setTag(bean);
        vh.seeFlow.setTag(bean);
        vh.sureReceive.setTag(bean);
        vh.backReceive.setTag(bean);
        vh.evaluation.setTag(bean);
        vh.delMessage.setTag(bean);
        vh.cancleOrder.setOnClickListener(clickListener);

        // payOrder alone gets its own listener, which passes the captured bean to the pay callback
        // instead of going through the shared click listener.
        vh.payOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setOnPayListener is called do nothing.
                if (listener != null)
                    listener.onPay(bean);
            }
        });
        vh.backpay.setOnClickListener(clickListener);
        vh.seeFlow.setOnClickListener(clickListener);
        vh.sureReceive.setOnClickListener(clickListener);
        vh.backReceive.setOnClickListener(clickListener);
        vh.evaluation.setOnClickListener(clickListener);
        vh.delMessage.setOnClickListener(clickListener);

        // 10 shows cancleOrder and payOrder, 20 shows backpay, 30 shows seeFlow, sureReceive and
        // backReceive, and 40 shows evaluation and delMessage; for example order_state 30 leaves
        // three buttons visible.
        switch (bean.order_state) {
            case 10:
                vh.cancleOrder.setVisibility(View.VISIBLE);
                vh.payOrder.setVisibility(View.VISIBLE);
                break;
            case 20:
                vh.backpay.setVisibility(View.VISIBLE);
                break;
            case 30:
                vh.seeFlow.setVisibility(View.VISIBLE);
                vh.sureReceive.setVisibility(View.VISIBLE);
                vh.backReceive.setVisibility(View.VISIBLE);
                break;
            case 40:
                vh.evaluation.setVisibility(View.VISIBLE);
                vh.delMessage.setVisibility(View.VISIBLE);
                break;
        }
        vh.downTime.setText("下单时间：" + bean.add_time);
        return convertView;
    }

    /**
     * Maps an order_state code to its display label: 10 unpaid, 20 awaiting shipment, 30 awaiting
     * receipt, 40 completed (the label keeps a trailing space); any other code yields an empty
     * string.
     */
    private String getStata(int st) {
        String stataStr = "";
        switch (st) {
            case 10:
                stataStr = "未付款";
                break;
            case 20:
                stataStr = "待发货";
                break;
            case 30:
                stataStr = "待收货";
                break;
            case 40:
                stataStr = "已完成 ";
                break;
        }
        return stataStr;
    }

    static class ViewHolder {
        @InjectView(R.id.cancleOrder)
        Button cancleOrder;
        @InjectView(R.id.backpay)
        Button backpay;
        @InjectView(R.id.downTime)
        TextView downTime;
        @InjectView(R.id.evaluation)
        Button evaluation;
        @InjectView(R.id.payOrder)
        Button payOrder;
        @InjectView(R.id.order_state)
        TextView order_state;
        @InjectView(R.id.delMessage)
        Button delMessage;
        @InjectView(R.id.automatchGoodsModel)
        AutomatchGoodsModel automatchGoodsModel;
        @InjectView(R.id.seeFlow)
        Button seeFlow;
        @InjectView(R.id.sureReceive)
        Button sureReceive;
        @InjectView(R.id.backReceive)
        Button backReceive;
        @InjectView(R.id.order_sn)
        TextView order_sn;


        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }

    /**
     * Null until setOnPayListener is called; only payOrder clicks use it.
     */
    private OnPayListener listener;

    public void setOnPayListener(OnPayListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the pay button, handed the OrderModel of the row that was tapped.
     */
    public interface OnPayListener {
        public void onPay(OrderModel order);
    }
}

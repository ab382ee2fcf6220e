/*
 * Lists orders that share one order status, one row per order, and builds a nested row for each
 * goods item on every bind. The constructor maps the status code to one label that every row
 * shows. onCreateViewHolder stores the inflater that GoodsModelInfo needs for its field
 * initializer, so a holder must be created before any goods row is built. Each goods row stores
 * its list position and category id as view tags, and the shared onItemclick listener reads them
 * back to open OrderManagerDetails for that order.
 */
package com.torrato.yiyi.ui.publish.ar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.IBaseAdapterOptimize;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.GoodsSpec;
import com.torrato.yiyi.model.OrderModel;
import com.torrato.yiyi.ui.publish.ar.OrderManagerDetails;

public class OrderManagerAdapter extends IBaseAdapterOptimize<OrderModel, OrderManagerAdapter.OrderViewHoloder> implements View.OnClickListener {

    private LayoutInflater inflater;
    private int state;
    private String stateName;
    BitmapUtils bitmapUtils;

    public OrderManagerAdapter(Context context, int state) {
        super(context);
        this.state = state;
        bitmapUtils = new BitmapUtils(context);
        // Only codes 10, 20, 30 and 40 get a label; any other code leaves stateName unset for the
        // adapter's whole life.
        switch (state) {
            case 10:
                stateName = "等待买家付款";
                break;
            case 20:
                stateName = "等待发货";
                break;
            case 30:
                stateName = "已发货";
                break;
            case 40:
                stateName = "已完成";
                break;
            default:
                break;
        }
    }

    @Override
    protected OrderViewHoloder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater) {
        // GoodsModelInfo's field initializer inflates from this inflater, so it must be stored
        // before any goods row is built; a bind that ran before any holder was created would find
        // it null.
        this.inflater = inflater;
        return new OrderViewHoloder(inflater.inflate(R.layout.ar_item_order, parent, false));
    }

    @Override
    protected void onBindViewHolder(OrderViewHoloder holder, OrderModel info, int position) {
        holder.tv_orderState.setText(stateName);
        holder.tv_orderID.setText("订单编号:" + info.order_sn);
        holder.tv_orderTime.setText("下单时间:" + info.add_time);
        // Rows are recycled, so the previous order's goods views are cleared first; without this
        // they would pile up under the new order.
        holder.ll_orderGoods.removeAllViews();
        for (GoodsModel model : info.extend_order_goods) {
            // Each goods item inflates a fresh child view, so visibility changes made for one item
            // never carry over to another; the row position is passed so a tap on the child can
            // find this order.
            holder.ll_orderGoods.addView(new GoodsModelInfo(model, position).getView());
        }

    }

    /**
     * 订单详情接口回调
     */
    public interface OnItemCLickListener {
        public void onItemClick(int position);
    }

    class OrderViewHoloder extends YJViewHolder {

        @ViewInject(R.id.tv_orderState)
        private TextView tv_orderState;

        @ViewInject(R.id.tv_orderID)
        private TextView tv_orderID;

        @ViewInject(R.id.tv_orderTime)
        private TextView tv_orderTime;

        @ViewInject(R.id.ll_orderGoods)
        private LinearLayout ll_orderGoods;

        public OrderViewHoloder(View convertView) {
            super(convertView);
            ViewUtils.inject(this, convertView);
        }
    }

    @SuppressLint("InflateParams")
    class GoodsModelInfo {
        /**
         * Inflated without a parent so the outer row's LinearLayout can take it; this runs before
         * the constructor body and uses the inflater stored by onCreateViewHolder.
         */
        private View rootView = inflater.inflate(R.layout.ar_item_orderchile_item, null);

        @ViewInject(R.id.tv_goodsName)
        private TextView tv_goodsName;

        @ViewInject(R.id.tv_userName)
        private TextView tv_userName;

        @ViewInject(R.id.tv_goodsParams1)
        private TextView tv_goodsParams1;

        @ViewInject(R.id.tv_goodsParams2)
        private TextView tv_goodsParams2;

        @ViewInject(R.id.tv_goodsParams3)
        private TextView tv_goodsParams3;

        @ViewInject(R.id.iv_goodsImg)
        private ImageView iv_goodsImg;

        @ViewInject(R.id.tv_goodsPrice)
        private TextView tv_goodsPrice;

        private View getView() {
            return rootView;
        }

        public GoodsModelInfo(GoodsModel info, int position) {
            super();
            ViewUtils.inject(this, rootView);
            tv_goodsName.setText(info.goods_name + "");
            tv_userName.setVisibility(View.INVISIBLE);
            // Shows the line total rather than the unit price: a price of 10 with quantity 3 shows
            // 30 after the currency sign.
            tv_goodsPrice.setText("￥" + (info.goods_price * info.goods_num));
            // Category 1 shows size, material and quantity, 2 shows only the video length, and 3
            // shows size, colours and quantity; any other value leaves the three parameter views
            // with the layout's own text.
            switch (info.gc_id_1) {
                case 1:
                    tv_goodsParams1.setText("尺寸:" + info.goods_size);
                    tv_goodsParams2.setText("材质:" + info.goods_material);
                    tv_goodsParams3.setText("数量:" + info.goods_num);
                    break;
                case 2:// 视频
                    tv_goodsParams1.setText("视频时长:" + info.goods_video_time);
                    tv_goodsParams2.setVisibility(View.INVISIBLE);
                    tv_goodsParams3.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    String color = "";
                    if (info.spec_name != null) {
                        // Appends each spec value name plus a space, so specs A and B give "A B "
                        // with a trailing space; a null or empty list gives an empty colour.
                        for (GoodsSpec gs : info.spec_name) {
                            color = color + gs.spec_value_name + " ";
                        }
                    }
                    tv_goodsParams1.setText("尺寸:" + info.goods_size);
                    tv_goodsParams2.setText("颜色:" + color);
                    tv_goodsParams3.setText("数量:" + info.goods_num);
                    break;
            }
            bitmapUtils.display(iv_goodsImg, info.goods_image_url);
            // Every goods row shares one listener, which keeps no per-row state, so the row's data
            // travels in the tags set below.
            rootView.setOnClickListener(onItemclick);
            // 点击时从标签中取回列表位置和分类
            tv_goodsName.setTag(position);
            tv_goodsParams1.setTag(info.gc_id_1);
        }
    }

    View.OnClickListener onItemclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // view is the goods row root; the Object tag is turned back into an int through
            // toString and parseInt.
            int position = Integer.parseInt(view.findViewById(R.id.tv_goodsName).getTag().toString());
            int gcid = Integer.parseInt(view.findViewById(R.id.tv_goodsParams1).getTag().toString());
            // getItem resolves the whole order from the position, so the details screen gets that
            // order together with the category of the goods item that was tapped.
            OrderManagerDetails.startActivity(mContext, getItem(position), gcid);
        }
    };

    @Override
    public void onClick(View v) {
        v.getId();
    }
}

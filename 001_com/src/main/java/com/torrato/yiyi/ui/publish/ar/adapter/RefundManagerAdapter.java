/*
 * Lists refund requests that share one refund status, one row per refund, with a nested goods row
 * for each item that shows no price. The status code passed to the constructor decides, once per
 * inflated row, which action buttons the holder makes visible, and on each bind it also picks the
 * state label. Each bind tags the action views with the row position and routes every click
 * through the adapter's own onClick, which passes that position to the OnItemCLickListener given
 * by the caller. GoodsModelInfo depends on the inflater saved in onCreateViewHolder, so holders
 * must be created before goods rows are built.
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
import com.torrato.yiyi.model.RefundModel;

public class RefundManagerAdapter extends IBaseAdapterOptimize<RefundModel, RefundManagerAdapter.OrderViewHoloder> implements View.OnClickListener {

    private LayoutInflater inflater;
    private OnItemCLickListener cLickListener;
    private int state;
    private String stateName;
    BitmapUtils bitmapUtils;

    /**
     * The holder constructor reads state when each row is inflated, and onBindViewHolder reads it
     * to choose the label.
     */
    public RefundManagerAdapter(Context context, int state, OnItemCLickListener cLickListener) {
        super(context);
        this.state = state;
        this.cLickListener = cLickListener;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    protected OrderViewHoloder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater) {
        // Stored for GoodsModelInfo's field initializer, which inflates from it before its
        // constructor body runs.
        this.inflater = inflater;
        return new OrderViewHoloder(inflater.inflate(R.layout.ar_item_refundorder, parent, false));
    }

    @Override
    protected void onBindViewHolder(OrderViewHoloder holder, RefundModel info, int position) {
        holder.tv_orderState.setText(stateName);
        holder.tv_orderID.setText("订单编号:" + info.refund_sn);
        holder.tv_orderTime.setText("下单时间:" + info.order_add_time);
        holder.tv_refundOrderTime.setText("申请时间:" + info.add_time);
        holder.tv_refundPrice.setText("退款金额:￥" + info.refund_amount);
        // Recycled rows still hold the previous refund's goods views, so they are removed before
        // the current ones are added.
        holder.ll_orderGoods.removeAllViews();
        for (GoodsModel model : info.extend_order_goods) {
            holder.ll_orderGoods.addView(new GoodsModelInfo(model).getView());
        }

        // Maps 1, 2 and 3 to labels; any other state leaves stateName as it was, and since it is a
        // field, that is whatever an earlier bind left, or null if no bind ever set it. The state
        // text is written again below, after this mapping.
        switch (state) {
            case 1:
                stateName = "等待卖家处理";
                break;
            case 2:
                stateName = "等待收货";
                break;
            case 3:
                stateName = "完成";
                break;
            default:
                break;
        }
        // Sets "[已拒绝]" for seller_state 3; other rows get back the label from the layout.
        if (info.seller_state==3) {
            holder.tv_refundYiTuiKuan.setText("[已拒绝]");
        } else {
            holder.tv_refundYiTuiKuan.setText(holder.yiTuiKuanText);
        }
        holder.tv_orderState.setText(stateName);
        // Tags are set on every bind because a recycled row may now show a different position.
        // tv_refundJuJue is tagged even when it is hidden, since the whole-row click also reads
        // its tag.
        holder.tv_refundJuJue.setTag(position);
        holder.tv_refundTongYi.setTag(position);
        holder.tv_refundYiTuiKuan.setTag(position);
        holder.tv_refundQueDingShouHuo.setTag(position);

        // The adapter handles all four click sources itself and tells them apart by view id in
        // onClick.
        holder.tv_refundQueDingShouHuo.setOnClickListener(this);
        holder.tv_refundJuJue.setOnClickListener(this);
        holder.tv_refundTongYi.setOnClickListener(this);
        holder.convertView.setOnClickListener(this);
    }

    /**
     * 退款接口回调
     */
    public interface OnItemCLickListener {
        public void onTuiKuanJuJue(int position);

        public void onTuiKuanTongYi(int position);

        public void onQueDingShouHuo(int position);

        public void onItemClick(int position);
    }

    class OrderViewHoloder extends YJViewHolder {

        @ViewInject(R.id.tv_orderState)
        private TextView tv_orderState;

        @ViewInject(R.id.tv_orderID)
        private TextView tv_orderID;

        @ViewInject(R.id.tv_orderTime)
        private TextView tv_orderTime;

        @ViewInject(R.id.tv_refundOrderTime)
        private TextView tv_refundOrderTime;

        @ViewInject(R.id.tv_refundPrice)
        private TextView tv_refundPrice;

        @ViewInject(R.id.tv_refundYiTuiKuan)
        private TextView tv_refundYiTuiKuan;//已退款|已拒绝

        /**
         * Captured in the constructor before any bind changes the text, so rows whose seller_state
         * is not 3 can get the layout's label back.
         */
        private CharSequence yiTuiKuanText;

        @ViewInject(R.id.tv_refundJuJue)
        private View tv_refundJuJue;

        @ViewInject(R.id.tv_refundTongYi)
        private View tv_refundTongYi;

        @ViewInject(R.id.tv_refundQueDingShouHuo)
        private View tv_refundQueDingShouHuo;

        @ViewInject(R.id.ll_orderGoods)
        private LinearLayout ll_orderGoods;

        public OrderViewHoloder(View convertView) {
            super(convertView);
            ViewUtils.inject(this, convertView);
            yiTuiKuanText = tv_refundYiTuiKuan.getText();
            // Runs once per inflated row, not on every bind; state is the same for every row, so
            // recycled rows keep the right buttons. Views that are not set here keep the
            // visibility given by the layout.
            switch (state) { 
                case 1: {// 等待卖家处理
                    tv_refundJuJue.setVisibility(View.VISIBLE);
                    tv_refundTongYi.setVisibility(View.VISIBLE);
                    break;
                }
                case 2: {// 等待收货
                    tv_refundQueDingShouHuo.setVisibility(View.VISIBLE);
                    break;
                }
                case 3:// 完成
                    tv_refundYiTuiKuan.setVisibility(View.VISIBLE);
                    break;
            }


        }
    }

    @SuppressLint("InflateParams")
    class GoodsModelInfo {
        /**
         * Inflated without a parent so the row's goods LinearLayout can add it; the inflater must
         * already be set by onCreateViewHolder.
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

        public GoodsModelInfo(GoodsModel info) {
            super();
            ViewUtils.inject(this, rootView);
            tv_goodsName.setText(info.goods_name + "");
            tv_userName.setVisibility(View.INVISIBLE);
            // The price is hidden on goods rows here; the row for the refund shows the refund
            // amount instead.
            tv_goodsPrice.setVisibility(View.INVISIBLE);
            // Same category rules as the order list: 1 shows size, material and quantity, 2 shows
            // only the video length, and 3 shows size, colours and quantity.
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
                        // Each spec value name is followed by a space, so specs A and B give "A B
                        // "; a null list leaves the colour empty.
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
        }
    }

    @Override
    public void onClick(View v) {
        // The three button ids each pick their own callback; any other id, such as the row's
        // convertView, counts as a whole-row click.
        switch (v.getId()) {
            case R.id.tv_refundJuJue: {// 退款|拒绝
                // The tag set in onBindViewHolder is an Integer holding the row position, so the
                // cast unboxes it directly.
                int position = (Integer) v.getTag();
                cLickListener.onTuiKuanJuJue(position);
                break;
            }
            case R.id.tv_refundTongYi: {// 退款|同意
                int position = (Integer) v.getTag();
                cLickListener.onTuiKuanTongYi(position);
                break;
            }

            case R.id.tv_refundQueDingShouHuo: {// 退款|确定收货
                int position = (Integer) v.getTag();
                cLickListener.onQueDingShouHuo(position);
                break;
            }
            default: {// 退款item
                // Here v is the row's convertView, so the position comes from its tv_refundJuJue
                // child, which every bind tags whether or not it is visible.
                int position = (Integer) v.findViewById(R.id.tv_refundJuJue).getTag();
                cLickListener.onItemClick(position);
                break;
            }
        }
    }
}

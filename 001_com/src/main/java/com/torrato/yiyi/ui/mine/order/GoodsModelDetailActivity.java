/*
 * Shows one order's details (receiver, payment method, order number, amount, state, balance used
 * and order time) in fixed text views, and its goods in an AutomatchListView through a private
 * ArrayAdapter. Callers go through startActivity, which launches only when the order and its goods
 * list are non-null, and which sets isSp from the first item's gc_id_1 before putting the model
 * into the Intent under "model". onCreate reads that extra back once the views are bound, and
 * setupView fills them. When isSp is true, the whole address block is hidden.
 */
package com.torrato.yiyi.ui.mine.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.base.wu.view.AutomatchListView;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.OrderModel;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.wu_goodsmodel_detail)
public class GoodsModelDetailActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.automatchListView)
    private AutomatchListView automatchListView;

    @ViewInject(R.id.true_name)
    private TextView true_name;

    @ViewInject(R.id.mob_phone)
    private TextView mob_phone;

    @ViewInject(R.id.address)
    private TextView address;

    @ViewInject(R.id.payment_name)
    private TextView payment_name;

    @ViewInject(R.id.order_sn)
    private TextView order_sn;

    @ViewInject(R.id.add_time)
    private TextView add_time;

    @ViewInject(R.id.state_desc)
    private TextView state_desc;

    @ViewInject(R.id.order_amount)
    private TextView order_amount;

    @ViewInject(R.id.pd_amount)
    private TextView pd_amount;

    @ViewInject(R.id.addressLay)
    private LinearLayout addressLay;

    OrderModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupView, because the @ViewInject fields stay null until inject binds
        // them and every setText would then throw.
        ViewUtils.inject(this);
        // The key "model" must match the one startActivity uses. A missing extra gives null, which
        // takes the toast-and-finish branch, while an extra of another Serializable type throws
        // ClassCastException here.
        model = (OrderModel) getIntent().getSerializableExtra("model");
        if (model != null) {
            setupView(model);
        } else {
            ToastUtil.showToast("没有可以展示的信息！");
            finishActivity();
        }
    }


    private void setupView(OrderModel orderModel) {
        // model and orderModel are the same object, because onCreate passes its field, so isSp and
        // add_time read the same from either. Receiver texts are set only when reciver_info is
        // non-null; otherwise those views keep whatever the layout gives them.
        if (model.isSp) {
            addressLay.setVisibility(View.GONE);
        } else {
            if (orderModel.reciver_info != null) {
                true_name.setText("收货人：" + orderModel.reciver_info.reciver_name);
                mob_phone.setText(orderModel.reciver_info.mob_phone);
                address.setText("收货地址：" + orderModel.reciver_info.address);
            }
        }
        // Each value is concatenated onto its label, so a null field prints as the word null, e.g.
        // 订单号：null.
        payment_name.setText("支付方式：" + orderModel.payment_name);
        order_sn.setText("订单号：" + orderModel.order_sn);
        order_amount.setText("订单金额：" + orderModel.order_amount);
        state_desc.setText("订单状态：" + orderModel.state_desc);
        pd_amount.setText("使用余额：" + orderModel.pd_amount);
        add_time.setText("下单时间：" + model.add_time);
        // With no goods list, no adapter is set and the list shows nothing.
        if (orderModel.extend_order_goods != null) {
            initData(orderModel.extend_order_goods);
        }
    }

    private void initData(ArrayList<GoodsModel> goods_list) {
        ListAdapter adapter = new ListAdapter(this, goods_list);
        automatchListView.setAdapter(adapter);
    }


    /**
     * Changes the caller's model in place. isSp becomes true only when the first goods item has
     * gc_id_1 equal to 2, and it is never set back to false here. An empty goods list still
     * launches with isSp untouched, while a null model or null list launches nothing.
     */
    public static void startActivity(Context context, OrderModel model) {
        if (model != null && model.extend_order_goods != null) {
            if (model.extend_order_goods.size() > 0) {
                GoodsModel goodsModel = model.extend_order_goods.get(0);
                if (goodsModel.gc_id_1 == 2) {
                    model.isSp = true;
                }
            }
            Intent intent = new Intent(context, GoodsModelDetailActivity.class);
            intent.putExtra("model", model);
            context.startActivity(intent);
        }
    }


    private class ListAdapter extends ArrayAdapter<GoodsModel> {

        private Context mContext;

        public ListAdapter(Context context, List<GoodsModel> objects) {
            super(context, 0, objects);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsModel goodsModel = getItem(position);
            if (convertView == null) {
                // Inflating with a null parent means the row root's XML layout parameters are not
                // applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.wu_activity_order_items, null);
            }
            ImageView mt_userImg = (ImageView) convertView.findViewById(R.id.mt_userImg);

            TextView mt_cp = (TextView) convertView.findViewById(R.id.mt_cp);
            TextView mt_zz = (TextView) convertView.findViewById(R.id.mt_zz);
            TextView mt_cc = (TextView) convertView.findViewById(R.id.mt_cc);
            TextView mt_cz = (TextView) convertView.findViewById(R.id.mt_cz);
            TextView mt_sc = (TextView) convertView.findViewById(R.id.mt_sc);

            TextView mt_sl = (TextView) convertView.findViewById(R.id.mt_sl);
            TextView mt_jg = (TextView) convertView.findViewById(R.id.mt_jg);


            Picasso.with(getContext()).load(goodsModel.goods_image_url)
                    .placeholder(R.drawable.wu_ic_pic_normal)
                    .error(R.drawable.wu_image_download_failure)
                    .into(mt_userImg);
            mt_cp.setText(goodsModel.goods_name);

            // Both branches set visibility because a recycled row keeps the state of its previous
            // item. The author row goes INVISIBLE and keeps its space, while the other optional
            // rows go GONE and collapse.
            if (goodsModel.member_nick == null) {
                mt_zz.setVisibility(View.INVISIBLE);
            } else {
                mt_zz.setText("作者：" + goodsModel.member_nick);
                mt_zz.setVisibility(View.VISIBLE);
            }
            // Only goods_size goes through StringUtil.isEmpty. Material and duration are checked
            // only for null, so an empty string there still shows its label.
            if (StringUtil.isEmpty(goodsModel.goods_size)) {
                mt_cc.setVisibility(View.GONE);
            } else {
                mt_cc.setText("尺寸：" + goodsModel.goods_size);
                mt_cc.setVisibility(View.VISIBLE);
            }
            if (goodsModel.goods_material == null) {
                mt_cz.setVisibility(View.GONE);
            } else {
                mt_cz.setText("材质：" + goodsModel.goods_material);
                mt_cz.setVisibility(View.VISIBLE);
            }
            if (goodsModel.goods_video_time == null) {
                mt_sc.setVisibility(View.GONE);
            } else {
                mt_sc.setText("时长：" + goodsModel.goods_video_time);
                mt_sc.setVisibility(View.VISIBLE);
            }
            mt_sl.setText("数量：" + goodsModel.goods_num);
            mt_jg.setText("价格：" + goodsModel.goods_pay_price);
            return convertView;
        }
    }
}

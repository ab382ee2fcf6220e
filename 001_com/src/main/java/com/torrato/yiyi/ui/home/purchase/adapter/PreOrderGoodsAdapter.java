/*
 * Renders each cart item of one store on the pre-order screen as a row with the goods image, name,
 * joined spec text, price and quantity. getView inflates a fresh row for every call, binds the
 * child views through MyViewHolder's injected fields, and fills them from the CartModel at that
 * position. PreOrderListViewAdapter creates one instance per store, over that store's cart_list.
 */
package com.torrato.yiyi.ui.home.purchase.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.CartModel;
import com.torrato.yiyi.model.GoodsSpec;

import java.util.ArrayList;

public class PreOrderGoodsAdapter extends ListViewBaseAdapter<CartModel> {

    public PreOrderGoodsAdapter(ArrayList<CartModel> mlist, Activity mContext) {
        super(mlist, mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row gets its
        // own holder and its own image loader.
        View view = View.inflate(mContext, R.layout.tht_item_cart_order_goods, null);
        MyViewHolder holder = new MyViewHolder(view);
        CartModel cartModel = mlist.get(position);
        BitmapUtils bu = new BitmapUtils(mContext);
        bu.display(holder.goodsImg, cartModel.goods_image_url);
        holder.goodsName.setText(cartModel.goods_name);
        if (cartModel.spec_name != null) {
            StringBuilder sb = new StringBuilder();
            // Specs are joined as name:value pairs separated by semicolons, with no leading
            // separator; Color/Red then Size/L gives "Color:Red;Size:L". A null spec list hides
            // the spec line, while an empty list shows it with empty text.
            for (GoodsSpec spec : cartModel.spec_name) {
                if (sb.length() > 0) {
                    sb.append(";" + spec.spec_name + ":" + spec.spec_value_name);
                } else {
                    sb.append(spec.spec_name + ":" + spec.spec_value_name);
                }
            }
            holder.goodsSpec.setText(sb.toString());
            holder.goodsSpec.setVisibility(View.VISIBLE);
        } else {
            holder.goodsSpec.setVisibility(View.GONE);
        }
        // The price is formatted to two decimals after the yuan sign, so 12.5 becomes ¥12.50.
        holder.goodsPrice.setText(String.format("¥%.2f", cartModel.goods_price));
        // Appending an empty string turns the value into text, so setText receives a CharSequence.
        holder.goodsNum.setText(cartModel.goods_num + "");
        return view;
    }

    public class MyViewHolder {
        @ViewInject(R.id.iv_goods)
        ImageView goodsImg;
        @ViewInject(R.id.tv_goods_name)
        TextView goodsName;
        @ViewInject(R.id.tv_goods_spec)
        TextView goodsSpec;
        @ViewInject(R.id.tv_goods_price)
        TextView goodsPrice;
        @ViewInject(R.id.tv_goods_num)
        TextView goodsNum;

        public MyViewHolder(View v) {
            ViewUtils.inject(this, v);
        }
    }
}

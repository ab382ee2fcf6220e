/*
 * Lists the goods of one suit inside a cart row, reusing the single-goods item layout. initView
 * inflates that layout only when no recycled view is given and keeps the injected views in a
 * GoodsViewHolder stored as the view's tag. It then fills image, name, specs, price and quantity
 * from the GoodsModel at that position in the base adapter's list.
 */
package com.torrato.yiyi.ui.cart.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.GoodsSpec;

import java.util.ArrayList;

public class SuitListAdapter extends MyBaseAdapter<GoodsModel> {

    public SuitListAdapter(Activity ctx, ArrayList<GoodsModel> list) {
        super(ctx, list);
    }

    /**
     * getCount, getItem and getItemId only delegate to MyBaseAdapter.
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View initView(int position, View convertView) {
        GoodsViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.tht_cart_single_goods_item, null);
            holder = new GoodsViewHolder(convertView);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        GoodsModel model = list.get(position);

        // The checkbox is hidden in every row, so goods in this list cannot be selected one by
        // one.
        holder.mGoodsCB.setVisibility(View.GONE);
        Picasso.with(ctx).load(model.goods_image_url).placeholder(R.drawable.tht_ic_pic_normal)
                .error(R.drawable.tht_image_download_failure).into(holder.mGoodsImgIV);
        holder.mGoodsNameTV.setText(model.goods_name);

        // Specs are joined as name:value pairs separated by ';', e.g. color:red and size:L give
        // "color:red;size:L"; a null spec_name list leaves the label empty.
        StringBuilder sb = new StringBuilder();
        if (model.spec_name != null) {
            for (GoodsSpec spec : model.spec_name) {
                if (sb.length() > 0) {
                    sb.append(";" + spec.spec_name + ":" + spec.spec_value_name);
                } else {
                    sb.append(spec.spec_name + ":" + spec.spec_value_name);
                }
            }
        }
        holder.mGoodsSpecTV.setText(sb.toString());

        // Price and count are formatted with %s, so they appear exactly as their string form.
        holder.mGoodsPriceTV.setText(String.format("¥%s", model.bl_goods_price));
        holder.mGoodsNumTV.setText(String.format("×%s", model.goods_num));

        return convertView;
    }

    private class GoodsViewHolder {

        @ViewInject(R.id.cb_goods)
        public CheckBox mGoodsCB;
        @ViewInject(R.id.iv_goods)
        public ImageView mGoodsImgIV;
        @ViewInject(R.id.tv_goods_name)
        public TextView mGoodsNameTV;
        @ViewInject(R.id.tv_goods_spec)
        public TextView mGoodsSpecTV;
        @ViewInject(R.id.tv_goods_price)
        public TextView mGoodsPriceTV;
        @ViewInject(R.id.tv_goods_num)
        public TextView mGoodsNumTV;

        public GoodsViewHolder(View view) {
            // Storing the holder as the tag lets initView fetch it back when the view is recycled.
            ViewUtils.inject(this, view);
            view.setTag(this);
        }
    }

}

/*
 * Binds the goods in an order to rows showing image, name, price and three parameter lines. The
 * labels on those lines depend on the goods' top-level category gc_id_1. The spec values are
 * joined into one color string, which only category 3 displays. The author view is hidden in every
 * row.
 */
package com.torrato.yiyi.ui.publish.ar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.IBaseAdapterOptimize;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.GoodsSpec;

public class OrderDetailsAdapter extends IBaseAdapterOptimize<GoodsModel, OrderDetailsAdapter.OrderDetailsHolder> {

    private BitmapUtils bitmapUtils;

    public OrderDetailsAdapter(Context context) {
        super(context);
        bitmapUtils = new BitmapUtils(mContext);
        // This adapter's BitmapUtils loads images with a pool of 7 threads.
        bitmapUtils.configThreadPoolSize(7);
    }

    @Override
    protected OrderDetailsHolder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater) {
        // The row is inflated against the parent for its layout params but not attached, which the
        // adapter base does itself.
        return new OrderDetailsHolder(inflater.inflate(R.layout.ar_item_orderchile_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(OrderDetailsHolder holder, GoodsModel info, int position) {
        // StringBuilder.append writes a null name or price as the text "null".
        holder.tv_goodsName.setText(new StringBuilder().append(info.goods_name).toString());
        // INVISIBLE keeps the author view's space in the row, unlike GONE.
        holder.tv_userName.setVisibility(View.INVISIBLE);
        holder.tv_goodsPrice.setText(new StringBuilder().append(info.goods_price).toString());
        bitmapUtils.display(holder.iv_goodsImg, info.goods_image_url);

        // Each spec value is followed by a space, so specs "Red" and "Blue" give "Red Blue ". The
        // string stays empty when spec_name is null or has no entries.
        String color = "";
        if (info.spec_name != null) {
            for (GoodsSpec gs : info.spec_name) {
                color += new StringBuilder().append(gs.spec_value_name).append(" ").toString();
            }
        }

        // 作品显示：尺寸 材质 数量
        // 商品显示：尺寸  颜色 数量
        // 视频显示：时长 2个空
        holder.tv_goodsParams2.setVisibility(View.VISIBLE);
        holder.tv_goodsParams3.setVisibility(View.VISIBLE);
        // Categories 1 and 3 fill all three lines, and category 2 shows only the duration. Any
        // other value leaves the three texts as the recycled row had them.
        switch (info.gc_id_1) {
            case 1:
                holder.tv_goodsParams1.setText("尺寸:" + info.goods_size);
                holder.tv_goodsParams2.setText("材质:" + info.goods_material);
                holder.tv_goodsParams3.setText("数量:" + info.goods_num);
                break;
            // The views hidden here are made visible again before the switch, so a recycled
            // row shows them for the other cases.
            case 2:
                // The video duration is shown as stored, with no formatting.
                holder.tv_goodsParams1.setText("视频时长:" + info.goods_video_time);
                holder.tv_goodsParams2.setVisibility(View.INVISIBLE);
                holder.tv_goodsParams3.setVisibility(View.INVISIBLE);
                break;
            case 3:
                holder.tv_goodsParams1.setText("尺寸:" + info.goods_size);
                holder.tv_goodsParams2.setText("颜色:" + color);
                holder.tv_goodsParams3.setText("数量:" + info.goods_num);
                break;
        }
    }

    class OrderDetailsHolder extends IBaseAdapterOptimize.YJViewHolder {

        @ViewInject(R.id.iv_goodsImg)
        private ImageView iv_goodsImg;
        @ViewInject(R.id.tv_goodsName)
        private TextView tv_goodsName;
        @ViewInject(R.id.tv_userName)
        private TextView tv_userName;
        @ViewInject(R.id.tv_goodsPrice)
        private TextView tv_goodsPrice;
        @ViewInject(R.id.tv_goodsParams1)
        private TextView tv_goodsParams1;
        @ViewInject(R.id.tv_goodsParams2)
        private TextView tv_goodsParams2;
        @ViewInject(R.id.tv_goodsParams3)
        private TextView tv_goodsParams3;

        public OrderDetailsHolder(View convertView) {
            super(convertView);
            ViewUtils.inject(this, convertView);
        }
    }
}

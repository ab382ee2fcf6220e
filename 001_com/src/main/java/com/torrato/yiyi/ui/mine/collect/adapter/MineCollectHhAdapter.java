/*
 * Binds GoodsModel items into rows that show an image, name, author, sales count and price.
 * getView inflates a row only when no recycled view is given and keeps its child views in a
 * ViewHolder stored as the row's tag. Each image is laid out at half the screen width, with a
 * height scaled from the item's stored image size. The image-load listener writes the real bitmap
 * size back into the item, so later binds of that item get the correct proportions. Row taps go to
 * the listener set through setOnItemClickListener.
 */
package com.torrato.yiyi.ui.mine.collect.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.ImageUtil;
import com.torrato.yiyi.base.yangji.IBaseAdapter;
import com.torrato.yiyi.common.utils.ScreenUtil;
import com.torrato.yiyi.model.GoodsModel;

public class MineCollectHhAdapter extends IBaseAdapter<GoodsModel> {
    /**
     * Set through setOnItemClickListener; while it is null, row taps do nothing.
     */
    AdapterView.OnItemClickListener clickListener;
    /**
     * Computed once when the adapter is created, so every image in the list uses this width.
     */
    int width = ScreenUtil.getScreenWidth() / 2;

    public MineCollectHhAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the load and click callbacks below can capture this bind's item.
        final GoodsModel goods = lists.get(position);
        if (convertView == null) {
            // Inflated with a null root, so layout params from the parent are not applied to the
            // row.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wu_infos_list, null);
            ViewHolder holder = new ViewHolder();
            holder.m_img = (ImageView) convertView.findViewById(R.id.m_img);
            holder.m_title = (TextView) convertView.findViewById(R.id.m_title);
            holder.m_author = (TextView) convertView.findViewById(R.id.m_author);
            holder.m_sell_count = (TextView) convertView.findViewById(R.id.m_sell_count);
            holder.m_price = (TextView) convertView.findViewById(R.id.m_price);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Falls back to wrap-content height while the item's image width is still unknown.
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (goods.goods_image_width != 0) {
            // Keeps the image's aspect ratio, for example width 540 with a stored size of 800 high
            // by 600 wide gives 540*800/600 = 720, with integer division truncating; the
            // zero-width check above avoids dividing by zero.
            height = width * goods.goods_image_height / goods.goods_image_width;
        }
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, height);
        holder.m_img.setLayoutParams(ll);
        ImageLoader.getInstance().displayImage(goods.goods_image, holder.m_img, ImageUtil.noneOptions(R.drawable.pictures_no), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Stores the decoded bitmap's size in the model, so the next bind of this item can
                // compute its height instead of wrapping content.
                goods.goods_image_height = bitmap.getHeight();
                goods.goods_image_width = bitmap.getWidth();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        holder.m_title.setText(goods.goods_name);
        holder.m_author.setText("作者：" + goods.member_nick);
        holder.m_sell_count.setText("售出：" + goods.goods_salenum);
        holder.m_price.setText("￥" + goods.goods_price);
        // A fresh listener on each bind captures this bind's position, so a recycled row reports
        // its new item, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(null, null, position, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views; created once at inflation and read back from the row's tag on
     * reuse.
     */
    class ViewHolder {
        ImageView m_img;
        TextView m_title;
        TextView m_author;
        TextView m_sell_count;
        TextView m_price;
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}

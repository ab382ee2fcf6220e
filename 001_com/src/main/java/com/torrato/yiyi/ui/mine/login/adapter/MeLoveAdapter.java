/*
 * Binds goods items from the base adapter's lists into rows showing a scaled image, name, category
 * name and price, recycling views through a tagged ViewHolder. An optional checkbox per row shows
 * each item's is_default, and a tap toggles it and redraws. A row tap is forwarded to an optional
 * AdapterView.OnItemClickListener set through setOnItemClickListener.
 */
package com.torrato.yiyi.ui.mine.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.IBaseAdapter;
import com.torrato.yiyi.common.widgets.pullwall.view.ScaleImageView;
import com.torrato.yiyi.model.GoodsModel;

public class MeLoveAdapter extends IBaseAdapter<GoodsModel> {
    private boolean isshow;
    /**
     * Optional; while null, row taps do nothing.
     */
    AdapterView.OnItemClickListener clickListener;

    public MeLoveAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GoodsModel duitangInfo = lists.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.me_love_list, null);
            ViewHolder holder = new ViewHolder();
            holder.m_img = (ScaleImageView) convertView.findViewById(R.id.m_img);
            holder.m_title = (TextView) convertView.findViewById(R.id.m_title);
            holder.m_sell_count = (TextView) convertView.findViewById(R.id.m_sell_count);
            holder.m_price = (TextView) convertView.findViewById(R.id.m_price);
            holder.defaultAddress = (ImageView) convertView.findViewById(R.id.defaultAddress);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The item's image width and height are given to the ScaleImageView before Picasso loads
        // the picture into it.
        holder.m_img.setImageWidth(duitangInfo.goods_image_width);
        holder.m_img.setImageHeight(duitangInfo.goods_image_height);
        holder.m_title.setText(duitangInfo.goods_name);
        holder.m_sell_count.setText(duitangInfo.gc_name);
        holder.m_price.setText("￥" + duitangInfo.goods_price);
        Picasso.with(getContext()).load(duitangInfo.goods_image_url).placeholder(R.drawable.wu_ic_pic_normal)
                .error(R.drawable.wu_image_download_failure).into(holder.m_img);
        // Re-set on every bind so the captured position matches the row now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MeLoveAdapter.this.clickListener != null) {
                    // The listener gets null for both parent and view and the position as the id,
                    // so it must work from the position alone.
                    MeLoveAdapter.this.clickListener.onItemClick(null, null, position, position);

                }
            }
        });
        // isshow decides visibility; is_default 1 picks the checked icon.
        if (isshow) {
            holder.defaultAddress.setVisibility(View.VISIBLE);
        } else {
            holder.defaultAddress.setVisibility(View.GONE);
        }
        if (duitangInfo.is_default == 1) {
            holder.defaultAddress.setImageResource(R.drawable.wu_check_box_selected);
        } else {
            holder.defaultAddress.setImageResource(R.drawable.wu_check_box_normal);
        }
        // Flips is_default from 1 to 0 and any other value to 1, then rebinds all rows.
        holder.defaultAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (duitangInfo.is_default == 1) {
                    duitangInfo.is_default = 0;
                } else {
                    duitangInfo.is_default = 1;
                }
                MeLoveAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }


    class ViewHolder {
        ScaleImageView m_img;
        TextView m_title;
        TextView m_sell_count;
        TextView m_price;
        public ImageView defaultAddress;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
    /**
     * Stored only; takes effect when rows are next bound.
     */
    public void setAdapterChoose(boolean isshow) {
        this.isshow = isshow;
    }
}

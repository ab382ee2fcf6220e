/*
 * Lists goods items with image, title, author, publish time and price, plus an optional checkbox
 * for picking items. Rows are recycled through a ViewHolder kept in the view's tag. The checkbox
 * state lives in each GoodsModel's is_default field, and a tap flips it and redraws the list, so
 * the selection survives recycling. setAdapterChoose decides whether the checkboxes are shown at
 * all.
 */
package com.torrato.yiyi.ui.mine.login.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.ImageUtil;
import com.torrato.yiyi.model.GoodsModel;

import java.util.List;

public class MeDownVoiceAdapter extends ArrayAdapter<GoodsModel> {
    /**
     * When false, every row's checkbox is hidden; read on each getView.
     */
    private boolean isshow;

    public MeDownVoiceAdapter(Context context, List<GoodsModel> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GoodsModel duitangInfo = getItem(position);
        // Only new views are inflated and given a holder; a recycled view already carries one in
        // its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wu_down_voice_item, null);
            ViewHolder holder = new ViewHolder();
            holder.m_img = (ImageView) convertView
                    .findViewById(R.id.m_img);
            holder.m_title = (TextView) convertView
                    .findViewById(R.id.m_title);
            holder.m_author = (TextView) convertView
                    .findViewById(R.id.m_author);
            holder.m_sell_count = (TextView) convertView
                    .findViewById(R.id.m_sell_count);
            holder.m_price = (TextView) convertView
                    .findViewById(R.id.m_price);
            holder.defaultAddress = (ImageView) convertView.findViewById(R.id.defaultAddress);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // All four loading callbacks are empty; pictures_no is passed to ImageUtil.noneOptions to
        // build the display options.
        ImageLoader.getInstance().displayImage(duitangInfo.goods_image, holder.m_img, ImageUtil.noneOptions(R.drawable.pictures_no), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        holder.m_title.setText(duitangInfo.goods_name);
        // Labels are prefixed in code, e.g. price 12.5 shows as "￥12.5".
        holder.m_author.setText("作者：" + duitangInfo.member_nick);
        holder.m_sell_count.setText("发布时间：" + duitangInfo.goods_addtime);
        holder.m_price.setText("￥" + duitangInfo.goods_price);
        if (isshow) {
            holder.defaultAddress.setVisibility(View.VISIBLE);
        } else {
            holder.defaultAddress.setVisibility(View.GONE);
        }
        // The icon reflects is_default: 1 shows the selected box, any other value the normal box.
        if (duitangInfo.is_default == 1) {
            holder.defaultAddress.setImageResource(R.drawable.wu_check_box_selected);
        } else {
            holder.defaultAddress.setImageResource(R.drawable.wu_check_box_normal);
        }
        // Set on every bind, not only on inflation, so a recycled checkbox acts on the item now
        // shown instead of the one it first held.
        holder.defaultAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns 1 into 0 and any other value into 1, then notifyDataSetChanged rebinds so
                // the icon follows the model.
                if (duitangInfo.is_default == 1) {
                    duitangInfo.is_default = 0;
                } else {
                    duitangInfo.is_default = 1;
                }
                MeDownVoiceAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }


    class ViewHolder {
        ImageView m_img;
        TextView m_title;
        TextView m_author;
        TextView m_sell_count;
        TextView m_price;
        public ImageView defaultAddress;
    }

    /**
     * Only stores the flag; visible rows change after the next redraw, such as a
     * notifyDataSetChanged.
     */
    public void setAdapterChoose(boolean isshow) {
        this.isshow = isshow;
    }
}

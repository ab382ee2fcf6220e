/*
 * Adapts a list of ActivityModel entries into rows that each show only the entry's banner image. A
 * row is inflated from the layout and given a ViewHolder whose image field ButterKnife.inject
 * fills by view id. The holder is stored as the row's tag and reused when a recycled row already
 * carries one. The banner is loaded into the holder's image view on every bind.
 */
package com.torrato.yiyi.ui.mine.collect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lidroid.xutils.BitmapUtils;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.ActivityModel;

import java.util.List;

public class MineZlListAdapter extends ArrayAdapter<ActivityModel> {

    private LayoutInflater mInflater;
    View.OnClickListener clickListener;

    public MineZlListAdapter(Context context, List<ActivityModel> list, View.OnClickListener itemListener) {
        super(context, 0, list);
        mInflater = LayoutInflater.from(context);
        this.clickListener = itemListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ActivityModel bean = getItem(position);

        // Check if we are using a new view or a recycled one.
        ViewHolder vh;
        // A recycled view without a tag is treated like no view, so the cast in the else branch
        // only sees rows this adapter has tagged.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.wu_mine_activity_collect_zl, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // A new BitmapUtils is built on each bind and loads the entry's activity_banner into the
        // cached image view.
        BitmapUtils bu = new BitmapUtils(getContext());
        bu.display(vh.mt_userImg, bean.activity_banner);
        return convertView;
    }

    @Override
    public ActivityModel getItem(int position) {
        return super.getItem(position);
    }

     static class ViewHolder {
        @InjectView(R.id.mt_userImg)
        ImageView mt_userImg;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}

package com.torrato.yiyi.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.MemberModel;

import java.util.ArrayList;

/**
 * The home page's artists, one column each: avatar and nick.
 */
public class GridViewAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<MemberModel> list;

    public GridViewAdapter(Context context, ArrayList<MemberModel> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<MemberModel>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MemberModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_item_artist, null);
        }
        MemberModel artist = list.get(position);
        ImageLoader.getInstance().displayImage(artist.member_avatar, (ImageView) convertView.findViewById(R.id.iv_artist_avatar));
        ((TextView) convertView.findViewById(R.id.tv_artist_nick)).setText(artist.member_nick);
        return convertView;
    }
}

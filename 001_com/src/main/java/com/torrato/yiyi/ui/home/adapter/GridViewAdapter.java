/*
 * Fills a grid of artists from MemberModel, putting the avatar into the ImageView through the
 * shared ImageLoader and the nick into the TextView. Row views are reused when the grid passes one
 * back.
 */
package com.torrato.yiyi.ui.home.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.ui.cart.adapter.MyBaseAdapter;

import java.util.ArrayList;

/**
 * The home page's artists, one column each: avatar and nick.
 */
public class GridViewAdapter extends MyBaseAdapter<MemberModel> {

    public GridViewAdapter(Activity context, ArrayList<MemberModel> list) {
        super(context, list);
    }

    @Override
    public View initView(int position, View convertView) {
        if (convertView == null) {
            // A recycled row is filled again below, so every field is set on each call.
            convertView = layoutInflater.inflate(R.layout.home_item_artist, null);
        }
        MemberModel artist = list.get(position);
        // The image is loaded into whichever row this view now shows, replacing the image of the
        // artist it showed before.
        ImageLoader.getInstance().displayImage(artist.member_avatar, (ImageView) convertView.findViewById(R.id.iv_artist_avatar));
        ((TextView) convertView.findViewById(R.id.tv_artist_nick)).setText(artist.member_nick);
        return convertView;
    }
}

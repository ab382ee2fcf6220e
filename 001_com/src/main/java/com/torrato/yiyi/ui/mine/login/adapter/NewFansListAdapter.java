/*
 * Shows new followers as rows with avatar, nickname, a city and career line, a follow button and
 * an ignore button. Both buttons report through the one ItemListener method, whose boolean tells a
 * follow (true) from an ignore (false). A new row is inflated on each getView, so each row's
 * listeners hold that row's own bean.
 */
package com.torrato.yiyi.ui.mine.login.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.ViewHolder;
import com.torrato.yiyi.model.MemberModel;

import java.util.List;

public class NewFansListAdapter extends ArrayAdapter<MemberModel> {
    ItemListener itemListener;
    private LayoutInflater mInflater;

    public NewFansListAdapter(Context context, List<MemberModel> objects, ItemListener itemlistener) {
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);

        this.itemListener = itemlistener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MemberModel bean = getItem(position);
        View rowView = mInflater.inflate(R.layout.wu_activity_nfans_item, null);

        ImageView mt_userImg = (ImageView) ViewHolder.get(rowView, R.id.mt_userImg);
        TextView mt_name = (TextView) ViewHolder.get(rowView, R.id.mt_name);
        TextView mt_des = (TextView) ViewHolder.get(rowView, R.id.mt_des);

        Picasso.with(getContext()).load(bean.member_avatar).placeholder(R.drawable.wu_ic_pic_normal)
                .error(R.drawable.wu_image_download_failure).into(mt_userImg);
        mt_name.setText(bean.member_nick);
        // City and career are joined with four spaces and passed through Html.fromHtml, so markup
        // in either field is rendered rather than shown as text.
        mt_des.setText(Html.fromHtml(bean.member_cityname + "    " + bean.member_career));


        final Button addDelFans = (Button) ViewHolder.get(rowView, R.id.addDelFans);
        final Button ignoreFans = (Button) ViewHolder.get(rowView, R.id.ignoreFans);
        addDelFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A follow is reported only for members not yet followed (is_friend other than 1);
                // an ignore is reported whatever is_friend is.
                if (bean.is_friend != 1) {
                    if (itemListener != null) {
                        itemListener.addDelFans(bean, true);
                    }
                }
            }
        });
        ignoreFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.addDelFans(bean, false);
                }
            }
        });

        // is_friend 1 disables the follow button and shows "已关注"; otherwise it is enabled and
        // reads "关注".
        if (bean.is_friend == 1) {
            addDelFans.setBackgroundResource(R.drawable.gay_corner_btn);
            addDelFans.setText("已关注");
            addDelFans.setEnabled(false);
        } else {
            addDelFans.setBackgroundResource(R.drawable.blue_corner_btn);
            addDelFans.setText("关注");
            addDelFans.setEnabled(true);
        }


        return rowView;
    }

    /**
     * isUse is true for a follow tap and false for an ignore tap on the same member.
     */
    public interface ItemListener {
        void addDelFans(MemberModel memberModel, boolean isUse);

    }
}

/*
 * Shows members as rows with avatar, nickname, city, career and a follow button, and reports
 * follow taps on members not yet followed to the ItemListener given at construction. Each getView
 * call inflates a new row and binds it from the MemberModel at that position.
 */
package com.torrato.yiyi.ui.mine.login.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class FansListAdapter extends ArrayAdapter<MemberModel> {
    ItemListener itemListener;
    private LayoutInflater mInflater;

    public FansListAdapter(Context context, List<MemberModel> objects, ItemListener itemlistener) {
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);

        this.itemListener = itemlistener;
    }

    @Override
    public MemberModel getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MemberModel bean = getItem(position);
        // convertView is not reused, so every row gets its own views and its own click listener
        // bound to this bean.
        View rowView = mInflater.inflate(R.layout.wu_activity_sfans_item, null);

        ImageView mt_userImg = (ImageView) ViewHolder.get(rowView, R.id.mt_userImg);
        TextView mt_name = (TextView) ViewHolder.get(rowView, R.id.mt_name);
        TextView mt_city = (TextView) ViewHolder.get(rowView, R.id.mt_city);
        TextView mt_job = (TextView) ViewHolder.get(rowView, R.id.mt_job);


        // Picasso shows the placeholder while loading and the failure image if the avatar cannot
        // be loaded.
        Picasso.with(getContext()).load(bean.member_avatar).placeholder(R.drawable.wu_ic_pic_normal)
                .error(R.drawable.wu_image_download_failure).into(mt_userImg);
        mt_name.setText(bean.member_nick);
        // City and career are set only when non-empty; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(bean.member_cityname)) {
            mt_city.setText(bean.member_cityname);
        }
        if (!TextUtils.isEmpty(bean.member_career)) {
            mt_job.setText(bean.member_career);
        }


        final Button addDelFans = (Button) ViewHolder.get(rowView, R.id.addDelFans);
        addDelFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on members already followed (is_friend 1) are dropped, and a null listener
                // is tolerated.
                if (bean.is_friend != 1) {
                    if (itemListener != null) {
                        itemListener.addDelFans(bean);
                    }
                }
            }
        });

        // is_friend 1 gives a grey, disabled "已关注" button; any other value gives a blue, enabled
        // "未关注" button.
        if (bean.is_friend == 1) {
            addDelFans.setBackgroundResource(R.drawable.gay_corner_btn);
            addDelFans.setText("已关注");
            addDelFans.setEnabled(false);
        } else {
            addDelFans.setBackgroundResource(R.drawable.blue_corner_btn);
            addDelFans.setText("未关注");
            addDelFans.setEnabled(true);
        }


        return rowView;
    }

    /**
     * Implemented by the list's owner to act on a follow tap for the given member.
     */
    public interface ItemListener {
        void addDelFans(MemberModel memberModel);

    }
}

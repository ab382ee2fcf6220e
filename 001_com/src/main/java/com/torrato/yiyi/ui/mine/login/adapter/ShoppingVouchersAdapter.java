/*
 * Lists shopping vouchers with type label, title, amount and start and end dates, recycling rows
 * through a ViewHolder whose TextViews ButterKnife binds from the row view.
 */
package com.torrato.yiyi.ui.mine.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.model.VoucherModel;

import java.util.List;

public class ShoppingVouchersAdapter extends ArrayAdapter<VoucherModel> {
    private LayoutInflater mInflater;

    public ShoppingVouchersAdapter(Context context, List<VoucherModel> objects) {
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoucherModel bean = getItem(position);
        ViewHolder vh;
        // A recycled view is reused only when it carries a holder; otherwise a new row is inflated
        // against parent without attaching, so the parent's layout params apply.
        if (convertView != null && convertView.getTag() != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.wu_activity_shopping_item, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }

        // Type 1 reads "视频券" and type 2 reads "通用券"; any other type leaves type_name's current
        // text unchanged.
        switch (bean.voucher_type) {
            case 1:
                vh.type_name.setText("视频券");
                break;
            case 2:
                vh.type_name.setText("通用券");
                break;
            default:
                break;
        }
        vh.sv_name.setText(bean.voucher_title);
        // The cast to int drops any fraction, so a price of 9.9 shows as "9".
        vh.sv_money.setText("" + (int) (bean.voucher_price));
        vh.sv_stime.setText("赠送时间：" + bean.voucher_start_date);
        vh.sv_etime.setText("过期时间：" + bean.voucher_end_date);
        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.type_name)
        TextView type_name;
        @InjectView(R.id.sv_etime)
        TextView sv_etime;
        @InjectView(R.id.sv_stime)
        TextView sv_stime;
        @InjectView(R.id.sv_money)
        TextView sv_money;
        @InjectView(R.id.sv_name)
        TextView sv_name;

        /**
         * Binds the annotated fields from view, so the row layout must contain all five ids.
         */
        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}

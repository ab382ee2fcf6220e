/*
 * Lists payment options, one row per PayModel, showing payment_name.
 */
package com.torrato.yiyi.ui.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsavik.adapter.IBaseAdapter;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.PayModel;

public class PayTypeAdapter extends IBaseAdapter<PayModel>{

	public PayTypeAdapter(Context context) {
		super(context);
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new view on every call and ignores convertView. The ViewHolder lint warning
		// for this pattern is suppressed above.
		View view = View.inflate(mContext, R.layout.yj_item_pay_type, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_payType);
		tv.setText(((PayModel) getItem(position)).payment_name);
		return view;
	}

}

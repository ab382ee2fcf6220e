/*
 * Lists area names and tracks one selected row. Tapping a row stores its position, reports it to
 * the listener given at construction, and redraws the list so that only that row shows the
 * selected state.
 */
package com.torrato.yiyi.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.IBaseAdapterOptimize;
import com.torrato.yiyi.model.AreaModel;

public class CityAdapter extends IBaseAdapterOptimize<AreaModel, CityAdapter.AreaModelHoloder> {

	public interface OnCityChangeListener {
		void onCityChange(int position);
	}

	OnCityChangeListener changeListener;

	public CityAdapter(Context context, OnCityChangeListener listener) {
		super(context);
		changeListener = listener;
	}

	@Override
	protected AreaModelHoloder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater) {
		return new AreaModelHoloder(inflater.inflate(R.layout.yj_item_city, parent, false));
	}

	@Override
	protected void onBindViewHolder(AreaModelHoloder holder, AreaModel info, final int position) {
		holder.tv_city.setText(info.area_name);
		// Both branches are needed because rows are recycled and may still carry an earlier
		// selection.
		if (selectIndex == position) {
			holder.tv_city.setSelected(true);
		}else {
			holder.tv_city.setSelected(false);
		}
		holder.convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectIndex = position;
				changeListener.onCityChange(position);
				// Redraws every row so the previously selected one is cleared.
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * -1 matches no position, so no row starts highlighted.
	 */
	private int selectIndex = -1;

	protected class AreaModelHoloder extends YJViewHolder {

		@ViewInject(R.id.tv_city)
		private TextView tv_city;

		public AreaModelHoloder(View convertView) {
			super(convertView);
			ViewUtils.inject(this, convertView);
		}
	}

}

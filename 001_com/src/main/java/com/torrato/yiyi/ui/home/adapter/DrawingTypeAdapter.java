/*
 * Lists GoodsClassModel categories by gc_name, with at most one row marked selected. selectIndex
 * holds the chosen position, and each bind sets the name TextView's selected state only on the row
 * whose position matches, so the layout's selected-state styling highlights a single row.
 * setSelect changes the index and rebinds all visible rows.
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
import com.torrato.yiyi.model.GoodsClassModel;

/**
 * @Title:DrawingTypeAdapter.java
 * @Description:首页一级分类adapter
 */
public class DrawingTypeAdapter extends IBaseAdapterOptimize<GoodsClassModel, DrawingTypeAdapter.GoodsClassHolder> {

	/**
	 * -1 matches no position, since positions start at 0, so no row is selected until setSelect is
	 * called.
	 */
	int selectIndex = -1;

	public DrawingTypeAdapter(Context context) {
		super(context);
	}

	@Override
	protected GoodsClassHolder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater) {
		GoodsClassHolder holder = new GoodsClassHolder(inflater.inflate(R.layout.yj_item_goodsclasstype, parent, false));
		return holder;
	}

	@Override
	protected void onBindViewHolder(GoodsClassHolder holder, GoodsClassModel info, int position) {
		holder.tv_typeName.setText(info.gc_name);
		// Both branches set the state explicitly because holders are recycled. A view that was
		// selected for an earlier position must be cleared when it is rebound.
		if (selectIndex == position) {
			holder.tv_typeName.setSelected(true);
		} else {
			holder.tv_typeName.setSelected(false);
		}
	}

	public void setSelect(int selectPosition) {
		selectIndex = selectPosition;
		// Rebinding all visible rows refreshes both the newly selected row and the previously
		// selected one.
		this.notifyDataSetChanged();
	}

	public int getSelect() {
		return selectIndex;
	}

	protected class GoodsClassHolder extends YJViewHolder {

		@ViewInject(R.id.tv_typeName)
		public TextView tv_typeName;

		public GoodsClassHolder(View convertView) {
			super(convertView);
			ViewUtils.inject(this, convertView);
		}

	}
}

package com.torrato.yiyi.common.widgets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list whose rows are all inflated from one layout; subclasses fill a row in
 * convert. The list is read live, so changes to it show after notifyDataSetChanged.
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {

	protected final Context mContext;
	protected final List<T> mDatas;
	private final int layoutId;

	public CommonListAdapter(Context context, int layoutId, List<T> datas) {
		this.mContext = context;
		this.layoutId = layoutId;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is never asked for.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps what the last convert set, so convert must set every view of the
		// row.
		ViewHolder holder = ViewHolder.get(convertView, parent, layoutId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T item, int position);
}

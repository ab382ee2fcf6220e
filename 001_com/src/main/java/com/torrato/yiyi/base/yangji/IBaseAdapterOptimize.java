/*
 * Applies the view-holder pattern. On a fresh row, getView asks the subclass for a holder, takes
 * the holder's root view and stores the holder as that view's tag. A recycled row gets its holder
 * back from the tag. Either way, the item at the position is handed to onBindViewHolder.
 */
package com.torrato.yiyi.base.yangji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class IBaseAdapterOptimize<T, E extends IBaseAdapterOptimize.YJViewHolder> extends IBaseAdapter<T> {


	public IBaseAdapterOptimize(Context _mContext) {
		super(_mContext);
	}

	public static class YJViewHolder {
		public View convertView;
		public YJViewHolder(View convertView) {
			this.convertView = convertView;
		}
		/**
		 * The class argument is never read; it only fixes the return type for the caller.
		 */
		public <Y extends View> Y findViewById(int resId, Class<Y> cls) {
			return convertView.findViewById(resId);
		}
		public View findViewById(int resId) {
			return convertView.findViewById(resId);
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		E holder;
		if (convertView == null) {
			holder = onCreateViewHolder(parent, mInflater);
			convertView = holder.convertView;
			convertView.setTag(holder);
		} else {
			// This works only because every row reaching here was built by the branch above, which
			// set the holder as its tag.
			@SuppressWarnings("unchecked")
			E _holder = (E) convertView.getTag();
			holder = _holder;
		}
		onBindViewHolder(holder, getItem(position), position);
		return convertView;
	}

	protected abstract E onCreateViewHolder(ViewGroup parent, LayoutInflater mInflater);

	protected abstract void onBindViewHolder(E holder, T item, int position);
}

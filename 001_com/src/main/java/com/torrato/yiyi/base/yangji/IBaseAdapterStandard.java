/*
 * Passes every getView call to the subclass together with the item at that position, and leaves
 * view recycling to getConvertView.
 */
package com.torrato.yiyi.base.yangji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class IBaseAdapterStandard<T> extends IBaseAdapter<T> {
	
	
	public IBaseAdapterStandard(Context _mContext) {
		super(_mContext);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent){
		return getConvertView(position, convertView, parent, mInflater, getItem(position));
	}
	
	protected abstract View getConvertView(int position, View convertView, ViewGroup parent, LayoutInflater mInflater, T item);
	
}

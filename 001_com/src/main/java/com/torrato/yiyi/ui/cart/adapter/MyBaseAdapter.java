/*
 * Base for list adapters backed by an ArrayList. Count, item and id come from the list, and each
 * row comes from the subclass's initView. A null list is replaced by an empty one, so the list is
 * empty rather than failing.
 */
package com.torrato.yiyi.ui.cart.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList; a row is made by initView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected Activity ctx;
    protected ArrayList<T> list;
    protected LayoutInflater layoutInflater;

    public MyBaseAdapter(Activity ctx, ArrayList<T> list) {
        this.ctx = ctx;
        // With a null list, getCount is 0 and no rows are asked for.
        this.list = list == null ? new ArrayList<T>() : list;
        this.layoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position is its id; GoodsClassAdapter overrides this.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent is not passed on, so initView inflates rows without a parent.
        return initView(position, convertView);
    }

    public abstract View initView(int position, View convertView);
}

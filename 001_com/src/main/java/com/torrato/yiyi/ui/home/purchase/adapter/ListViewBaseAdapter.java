/*
 * Base for list adapters over an ArrayList that take count, item and id from the list and leave
 * getView to subclasses. A null list becomes empty.
 */
package com.torrato.yiyi.ui.home.purchase.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList; subclasses make the rows in getView.
 */
public abstract class ListViewBaseAdapter<T> extends BaseAdapter {
    protected ArrayList<T> mlist;
    protected Activity mContext;

    public ListViewBaseAdapter(ArrayList<T> mlist, Activity mContext) {
        // With a null list, getCount returns 0.
        this.mlist = mlist == null ? new ArrayList<T>() : mlist;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }
}

/*
 * Base list adapter that keeps its items in a list created on first use, so no method hands out or
 * acts on a null list. Every mutator and reader checks for null first, and getCount, getItem and
 * getItemId read the same list. The mutators never call notifyDataSetChanged, so callers must call
 * it after changing items. Subclasses supply getView, and resource strings come through a
 * Resources instance cached from the context.
 */
package com.torrato.yiyi.base.yangji;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class IBaseAdapter<T> extends BaseAdapter {

    private Resources mResources;
    /**
     * Stays null until the first read or change; each method replaces null with an empty ArrayList
     * before using it.
     */
    protected List<T> lists = null;
    protected Context mContext;
    protected LayoutInflater mInflater;

    public IBaseAdapter(Context _mContext) {
        this.mContext = _mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public Context getContext() {
        return mContext;
    }

    public void clear() {
        if (lists == null) {
            lists = new ArrayList<>();
        } else {
            lists.clear();
        }
    }

    public List<T> getList() {
        if (lists == null) {
            lists = new ArrayList<>();
        }
        return lists;
    }

    @SuppressWarnings("unchecked")
    public void setLists(List<T> lists) {
        clear();
        addLists(lists);
    }

    public void addLists(List<T> lstTmp) {
        if (lists == null) {
            lists = new ArrayList<>();
        }
        if (lstTmp != null) {
            lists.addAll(lstTmp);
        }
    }

    public void addItem(T item) {
        if (lists == null) {
            lists = new ArrayList<>();
        }
        lists.add(item);
    }

    /**
     * Inserts only when position is below the current size and appends otherwise. For example,
     * with 3 items, position 1 inserts at index 1, while position 3 or 7 appends at the end.
     */
    public void addItem(T item, int position) {
        if (lists == null) {
            lists = new ArrayList<>();
        }
        if (lists.size() >= position + 1) {
            lists.add(position, item);
        } else {
            lists.add(item);
        }
    }

    public void remove(T item) {
        if (lists == null) {
            lists = new ArrayList<>();
        }
        lists.remove(item);
    }

    /**
     * Positions at or past the end are ignored instead of throwing.
     */
    public void remove(int position) {
        if (lists == null) {
            lists = new ArrayList<>();
        }
        if (lists.size() >= position + 1) {
            lists.remove(position);
        }
    }

    @Override
    public int getCount() {
        return getList().size();
    }

    @Override
    public T getItem(int position) {
        return getList().get(position);
    }

    /**
     * The id is the position itself, so an item's id changes when earlier items are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The Resources object is looked up from the context on the first call and reused after that.
     */
    public String getString(int resId, Object... formatArgs) {
        if (mResources == null) {
            mResources = mContext.getResources();
        }
        return mResources.getString(resId, formatArgs);
    }

    public String getString(int resId) {
        if (mResources == null) {
            mResources = mContext.getResources();
        }
        return mResources.getString(resId);
    }
}

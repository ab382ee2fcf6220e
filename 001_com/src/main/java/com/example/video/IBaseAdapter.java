/*
 * Generic list adapter base that owns a lazily created item list and answers count, item and id
 * queries from it, leaving getView to subclasses. Each mutator creates the list on first use, so
 * getList never returns null. setLists replaces the contents by clearing and then appending, and
 * getString caches the context's Resources on its first call.
 */
package com.example.video;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class IBaseAdapter<T> extends BaseAdapter {
    protected List<T> lists = null;
    protected Context mContext;
    protected LayoutInflater mInflater;// LayoutInflater，用于实例化布局，加载布局
    private Resources mResources;
    public IBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }
    
    public Context getContext() {
		return mContext;
	}
    
    /**
     * 清除列表数据
     */
    public void clear() {
        // Clearing in place keeps the same list object that getList may already have handed out.
        if (lists == null)
            lists = new ArrayList<T>();
        else
            lists.clear();
    }

    public List<T> getList() {
        if (lists == null)
            lists = new ArrayList<T>();
        return lists;
    }
    
    /**
     * 设置列表数据
     * 
     * @param lists
     *            列表数据
     */
    public void setLists(List<T> lists) {
        clear();
        addLists(lists);
    }
    
    /**
     * 添加列表数据
     * 
     * @param list
     *            列表数据
     */
	public void addLists(List<T> list) {
		if (lists == null)
			lists = new ArrayList<T>();
		// A null argument leaves the list unchanged rather than failing.
		if (list != null)
			lists.addAll(list);
	}
    
    /**
     * 添加列表数据
     * 
     * @param model
     *            列表项
     */
	public void addItem(T model) {
		if (lists == null)
			lists = new ArrayList<T>();
		lists.add(model);
    }
    
    public void addItem(T model, int pos) {
        if (lists == null)
            lists = new ArrayList<T>();
        // Positions past the end append instead. With 3 items, pos 2 inserts before the last item,
        // while pos 3 or more adds at the end.
        if (lists.size() >= pos + 1) {
            lists.add(pos, model);
        } else {
            lists.add(model);
        }
    }
    /**
     * 删除列表项
     * 
     * @param model
     *            列表项
     */
    public void remove(T model) {
        if (lists == null)
            lists = new ArrayList<T>();
        lists.remove(model);
    }
    
    /**
     * 删除列表项
     * 
     * @param position
     *            列表索引
     */
    public void remove(int position) {
        if (lists == null)
            lists = new ArrayList<T>();
        // Positions at or beyond size are ignored; negative ones still reach List.remove.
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

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }
    
    public String getString(int resId) {
    	if(mResources == null){
    		mResources = mContext.getResources();
    	}
        return mResources.getString(resId);
    }
    
    public String getString(int resId, Object... formatArgs) {
    	if(mResources == null){
    		mResources = mContext.getResources();
    	}
        return mResources.getString(resId, formatArgs);
    }

   
}

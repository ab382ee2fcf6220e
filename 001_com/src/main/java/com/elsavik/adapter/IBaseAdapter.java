package com.elsavik.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter; lists is created lazily, so every accessor treats null as an empty list.
 */
public abstract class IBaseAdapter<T> extends BaseAdapter {

	/** 列表*/
	protected List<T> lists = null;
	/** 上下文*/
	protected Context mContext;
	/** 打气筒*/
	protected LayoutInflater mInflater;
	/** 资源*/
	private Resources mResources;
	
	
	/**
	 * 获取字符串(有占位符的)
	 * @param id 字符串id
	 * @param args 占位符替换的内容
	 * @return 字符串
	 */
	public String getString(int id, Object... args){
		// Resources are looked up once, on first use, and then cached.
		if (mResources == null) {
			mResources = mContext.getResources();
		}
		return mResources.getString(id, args);
	}
	
	
	/**
	 * 获取字符串
	 * @param id 字符串id
	 * @return 字符串
	 */
	public String getString(int id){
		if (mResources == null) {
			mResources = mContext.getResources();
		}
		return mResources.getString(id);
	}
	
	
	/**
	 * 基本适配器类 构造函数
	 * 
	 * @param context
	 *            布局上下文
	 */
	public IBaseAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 获取上下文
	 * 
	 * @return 上下文
	 */
	public Context getContext() {
		return this.mContext;
	}

	/**
	 * 清空数据源列表
	 */
	public void clear() {
		if (lists == null) {
			lists = new ArrayList<T>();
		} else {
			lists.clear();
		}
	}

	/**
	 * 获取数据源列表
	 * 
	 * @return 数据源列表
	 */
	public List<T> getList() {
		if (lists == null) {
			lists = new ArrayList<T>();
		}
		return lists;
	}

	/**
	 * 设置数据源列表
	 * 
	 * @param lists
	 *            数据源列表
	 */
	public void setLists(List<T> lists) {
		// Clears the existing list in place rather than keeping the caller's list, so later
		// changes to the argument do not reach the adapter.
		clear();
		addLists(lists);
	}

	/**
	 * 添加数据源列表
	 * 
	 * @param listItems
	 *            数据源列表
	 */
	public void addLists(List<T> listItems) {
		if (lists == null) {
			lists = new ArrayList<T>();
		}

		// A null argument adds nothing instead of failing.
		if (listItems != null) {
			lists.addAll(listItems);
		}
	}

	/**
	 * 添加数据
	 * 
	 * @param item
	 *            单个数据
	 */
	public void addItem(T item) {
		if (lists == null) {
			lists = new ArrayList<T>();
		}

		lists.add(item);
	}

	/**
	 * 插入一条数据
	 * 
	 * @param object
	 *            被插入的数据
	 * @param index
	 *            被插入的位置
	 */
	public void addItem(T object, int index) {
		if (lists == null) {
			lists = new ArrayList<T>();
		}

		// An index at or past the end appends instead of throwing; for example, index 5 on a
		// 3-item list appends at position 3.
		if (lists.size() >= index + 1) {
			lists.add(index, object);
		} else {
			lists.add(object);
		}
	}

	/**
	 * 删除某一个数据
	 * 
	 * @param currenNews
	 *            被删除的数据
	 */
	public void remove(T currenNews) {
		if (lists == null) {
			lists = new ArrayList<T>();
		}

		lists.remove(currenNews);
	}

	/**
	 * 删除某一个数据
	 * 
	 * @param postion
	 *            被删除的数据位置
	 */
	public void remove(int postion) {
		if (lists == null) {
			lists = new ArrayList<T>();
		}

		// Out-of-range positions are ignored; a negative position still reaches ArrayList.remove
		// and throws.
		if (lists.size() >= postion + 1) {
			lists.remove(postion);
		}
	}

	@Override
	public int getCount() {
		return getList().size();
	}

	@Override
	public T getItem(int position) {
		// Out-of-range positions throw from List.get.
		return getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

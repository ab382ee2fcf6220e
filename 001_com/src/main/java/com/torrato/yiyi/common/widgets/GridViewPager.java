package com.torrato.yiyi.common.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Pager of grids: the items of a ListAdapter are laid out 4 to a row, 8 to a page (item 8 is the
 * first of page 1). Setting an adapter starts again at page 0.
 */
public class GridViewPager extends ViewPager {

	private static final int COLUMNS = 4;
	/**
	 * Two rows of four.
	 */
	private static final int PAGE_SIZE = COLUMNS * 2;

	private ListAdapter listAdapter;

	/**
	 * A change of the items rebuilds the pages.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (getAdapter() != null) {
				getAdapter().notifyDataSetChanged();
			}
		}
	};

	public GridViewPager(Context context) {
		super(context);
	}

	public GridViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		// The old adapter stops updating this pager.
		if (listAdapter != null) {
			listAdapter.unregisterDataSetObserver(observer);
		}
		listAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new Pages adapter each time makes the pager start again at page 0.
		super.setAdapter(adapter == null ? null : new Pages());
	}

	/** One GridView per page; every page is rebuilt when the items change. */
	private class Pages extends PagerAdapter {
		@Override
		public int getCount() {
			// Rounds up: 17 items make 3 pages, none make 0.
			return (listAdapter.getCount() + PAGE_SIZE - 1) / PAGE_SIZE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridView grid = new GridView(getContext());
			grid.setNumColumns(COLUMNS);
			// A transparent selector hides the press highlight.
			grid.setSelector(new ColorDrawable(0));
			grid.setAdapter(new PageItems(position * PAGE_SIZE));
			container.addView(grid);
			return grid;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on a change.
			return POSITION_NONE;
		}
	}

	/** The items of one page, handed on to the outer adapter with the page's offset. */
	private class PageItems extends BaseAdapter {
		private final int first;

		PageItems(int first) {
			this.first = first;
		}

		@Override
		public int getCount() {
			// The last page can be short: first = 16 with 17 items gives 1. The floor of 0 covers
			// a page past the end after items shrank.
			return Math.max(0, Math.min(PAGE_SIZE, listAdapter.getCount() - first));
		}

		@Override
		public Object getItem(int position) {
			return listAdapter.getItem(first + position);
		}

		@Override
		public long getItemId(int position) {
			return listAdapter.getItemId(first + position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return listAdapter.getView(first + position, convertView, parent);
		}
	}
}

/*
 * Pages a fixed list of ImageViews and keeps a row of indicator dots in step with it, enabling the
 * dot of the selected page and disabling the previous one. InflateViewPager must be called before
 * any paging, since it sets the adapter, the page listener and the dots layout that the listener
 * writes to. When the pager comes to rest on the first or last page without a settling phase, as
 * when dragged past an edge, it jumps to the opposite end, giving a wrap-around.
 */
package com.torrato.yiyi.ui.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class AutoCycleViewPager extends ViewPager {

	/**
	 * Mirrors the selected index; the synchronized accessors let other threads read or set it.
	 */
	private int mCurrentItem = 0;

	private int mItemCount = 0;

	private Context context;
	
	private LinearLayout mDotsLayout;

	public AutoCycleViewPager(Context context) {
		super(context);

	}

	public AutoCycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized int getmCurrentItem() {
		return mCurrentItem;
	}

	public synchronized void setmCurrentItem(int mCurrentItem) {
		this.mCurrentItem = mCurrentItem;
	}

	public synchronized int getmItemCount() {
		return mItemCount;
	}

	public synchronized void setmItemCount(int mItemCount) {
		this.mItemCount = mItemCount;
	}

	public void InflateViewPager(Context context, List<ImageView> imageList,LinearLayout dots) {
		this.context = context;
		this.mDotsLayout = dots;
		setAdapter(new AutoCyclePagerAdapter(imageList));
		setOnPageChangeListener(new AutoCyclePagerChangeListener());
		// The item count is fixed here from the list size; later changes to the list do not update
		// it.
		mItemCount = getAdapter().getCount();
	}

	private class AutoCyclePagerAdapter extends PagerAdapter {
		private List<ImageView> list;

		public AutoCyclePagerAdapter(List<ImageView> list) {
			this.list = list;
		}

		/**
		 * Each page is the ImageView itself, so pages come and go by removing and adding that same
		 * instance, and isViewFromObject compares by identity.
		 */
		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(list.get(position));
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View view, int position) {
			ImageView iv = list.get(position);
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			((ViewPager) view).addView(list.get(position));
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private class AutoCyclePagerChangeListener implements
			OnPageChangeListener {

		private int oldPosition = 0;
		boolean isScrolled = false;

		@Override
		public void onPageScrollStateChanged(int status) {
			switch (status) {
			case 0:// 当什么都没做
				// States 0, 1 and 2 are idle, dragging and settling. Example with 3 images: on
				// page 2 the user drags further left and releases; no settling occurs, isScrolled
				// stays false, and at idle the pager jumps to page 0. Dragging right on page 0
				// likewise jumps to page 2.
				if (getCurrentItem() == mItemCount - 1 && !isScrolled) {
					mCurrentItem = 0;
					AutoCycleViewPager.this.setCurrentItem(0);
				} else if (getCurrentItem() == 0 && !isScrolled) {
					mCurrentItem = mItemCount - 1;
					AutoCycleViewPager.this.setCurrentItem(mItemCount - 1);
				}
				break;
			case 1:// 开始滑动
				isScrolled = false;
				break;
			case 2:// 松手后自动滑动
				isScrolled = true;
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// Expects mDotsLayout to hold at least one child per page; the dot at index is enabled
			// before the one at oldPosition is disabled.
			mCurrentItem = index;

			// 设置图标
			mDotsLayout.getChildAt(index).setEnabled(true);
			mDotsLayout.getChildAt(oldPosition).setEnabled(false);

			oldPosition = mCurrentItem;
		}
		
	}

}

/*
 * Pager adapter that shows each BaseTabView's root view as a page and starts the lifecycle of the
 * initial tab. Each page object is the root view itself, so isViewFromObject compares identity.
 */
package com.torrato.yiyi.base.yangji.tab.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

	List<BaseTabView> mViewList = new ArrayList<BaseTabView>();

	public MyPagerAdapter(Context context, int index, List<BaseTabView> viewList) {
		mViewList = viewList;
		// Only this tab is started here; other tabs run onCreate only when their own
		// onWindowFocusChanged(true) is called.
		viewList.get(index).onWindowFocusChanged(true);
	}

	public MyPagerAdapter(Context context, List<BaseTabView> viewList) {
		this(context, 0, viewList);
	}

	public BaseTabView getView(int index) {
		return mViewList.get(index);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// position is always below getCount(), so the modulo leaves it unchanged.
		View view = mViewList.get(position % mViewList.size()).getRootView();
		((ViewPager) container).removeView(view);

	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = mViewList.get(position % mViewList.size()).getRootView();
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mViewList.get(position).getTabTitle();
	}
}

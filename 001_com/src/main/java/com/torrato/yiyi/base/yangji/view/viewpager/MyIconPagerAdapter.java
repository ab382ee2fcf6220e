/*
 * Serves a fixed list of tab views to a ViewPager, with each page being a tab view's root view,
 * and hands title-view work to a second TabViewPagerIconAdapter that the caller sets. Because this
 * class implements that interface, TabViewPagerIcon builds its tabs through getTitleView. So
 * setTabViewPagerIconAdapter must be called before the strip's setViewPager.
 */
package com.torrato.yiyi.base.yangji.view.viewpager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torrato.yiyi.base.yangji.tab.view.BaseTabView;

import java.util.ArrayList;
import java.util.List;

public class MyIconPagerAdapter extends PagerAdapter implements TabViewPagerIcon.TabViewPagerIconAdapter {
    List<BaseTabView> mViewList = new ArrayList<BaseTabView>();
    TabViewPagerIcon.TabViewPagerIconAdapter iconAdapter;

    /**
     * Marks the tab at select as focused right away; select must be a valid index into baseViews
     * or get throws.
     */
    public MyIconPagerAdapter(Context context, int select, List<BaseTabView> baseViews) {
        mViewList = baseViews;
        baseViews.get(select).onWindowFocusChanged(true);
    }


    public MyIconPagerAdapter(Context context, List<BaseTabView> baseViews) {
        this(context, 0, baseViews);
    }

    public BaseTabView getView(int pos) {

        return mViewList.get(pos);
    }

    /**
     * 销毁position位置的界面
     */
    @Override
    public void destroyItem(View container, int position, Object object) {

        View view = mViewList.get(position % mViewList.size()).getRootView();
        (((ViewPager) container)).removeView(view);
    }

    /**
     * 实例化返回说用于显示的position位置的界面
     */
    @Override
    public Object instantiateItem(View container, int position) {
        // With getCount equal to the list size, the modulo leaves position unchanged.
        // isViewFromObject compares the root view returned here by identity.
        View view = mViewList.get(position % mViewList.size()).getRootView();
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return mViewList.size();

    }

    /**
     * 返回界面相同
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return mViewList.get(position).getTabTitle();
    }

    @Override
    public View getTitleView(int position) {
        return iconAdapter.getTitleView(position);
    }

    @Override
    public void updateTextView(ViewPager viewPager, View titleView, ColorStateList textColor) {
        iconAdapter.updateTextView(viewPager, titleView, textColor);
    }

    public void setTabViewPagerIconAdapter(TabViewPagerIcon.TabViewPagerIconAdapter adapter) {
        iconAdapter = adapter;
    }
}

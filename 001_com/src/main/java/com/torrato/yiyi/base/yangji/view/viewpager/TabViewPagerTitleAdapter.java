/*
 * Declares the contract a pager adapter implements to supply each page's tab view and restyle it
 * with a color list.
 */
package com.torrato.yiyi.base.yangji.view.viewpager;

import android.content.res.ColorStateList;
import android.support.v4.view.ViewPager;
import android.view.View;

public interface TabViewPagerTitleAdapter {

    View getTitleView(int position);

    void updateTextView(ViewPager mViewPager, View tabView, ColorStateList csl);

}

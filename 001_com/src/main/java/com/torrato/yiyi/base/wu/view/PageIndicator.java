/*
 * Contract for a page indicator bound to a ViewPager, which also receives page changes and can
 * pass them to another listener.
 */
package com.torrato.yiyi.base.wu.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}

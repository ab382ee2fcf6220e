/*
 * Single-page variant of the collection pager. It shows one TabPaintingMine for the intent's
 * member id with state code 1 and a last argument of 1. It keeps the same page-selected signal as
 * the two-tab screens and hides the tab title bar, since there is nothing to switch between. A
 * missing member id closes the screen.
 */
package com.torrato.yiyi.ui.mine.collect;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.tab.view.BaseTabView;
import com.torrato.yiyi.base.yangji.tab.view.MyPagerAdapter;
import com.torrato.yiyi.base.yangji.view.viewpager.TabViewPagerTitle;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.wu_mine_activity_collect_yx)
public class MineCollectYxActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.tvpt_originality)
    private TabViewPagerTitle tvpt_originality;

    @ViewInject(R.id.vp_originality)
    private ViewPager vp_originality;
    private MyPagerAdapter adapter;

    private List<BaseTabView> mViews = new ArrayList<BaseTabView>();
    int member_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills the annotated fields; they are null before this call.
        ViewUtils.inject(this);
        titleView.setImageResourceRight(R.drawable.shop);
        // -1 marks a missing extra, and that case finishes the activity with no page built.
        member_id=getIntent().getIntExtra("member_id",-1);
        if(-1==member_id)
            finishActivity();
        else{
            mViews.add(new TabPaintingMine(this,member_id,"影像",1,1));
            // The adapter must be assigned before the direct onPageSelected(0) call, which reads
            // it.
            adapter = new MyPagerAdapter(this, mViews);
            vp_originality.setAdapter(adapter);
            tvpt_originality.setViewPager(vp_originality, true);
            tvpt_originality.setOnPageChangeListener(onPageChangeListener);
            // With only one page, this direct call is the only way that page receives the signal,
            // because no swipe can select it.
            onPageChangeListener.onPageSelected(0);
            // Hidden after it is wired to the pager, leaving just the single page visible.
            tvpt_originality.setVisibility(View.GONE);
        }
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only position 0 exists here.
            adapter.getView(position).onWindowFocusChanged(true);
        }
    };

    @Override
    public void onClick(View v) {
    }
}

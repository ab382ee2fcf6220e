/*
 * Hosts a member's two tabs in a ViewPager under a tab title bar, using the member id from the
 * launching intent. Each page is a TabPaintingMine built with the member id, a title, a state code
 * of 1 or 2, and a last argument of 0. When a page is selected, and once for page 0 at startup,
 * the view at that position receives onWindowFocusChanged(true).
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

@ContentView(R.layout.wu_mine_activity_collect_hh)
public class MineCollectHhActivity extends BaseActivity implements View.OnClickListener {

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
        // Injection must run before any use of the annotated fields, which stay null until then.
        ViewUtils.inject(this);
        titleView.setImageResourceRight(R.drawable.shop);
        // -1 is the default for a missing extra, and that case ends the screen without building
        // any pages.
        member_id=getIntent().getIntExtra("member_id",-1);
        if(-1==member_id)
            finishActivity();
        else{
            mViews.add(new TabPaintingMine(this,member_id,"正在出售",1,0));
            mViews.add(new TabPaintingMine(this,member_id,"已经出售",2,0));
            // The adapter must exist before onPageSelected(0) below, because the listener reads
            // it.
            adapter = new MyPagerAdapter(this, mViews);
            vp_originality.setAdapter(adapter);
            tvpt_originality.setViewPager(vp_originality, true);
            tvpt_originality.setOnPageChangeListener(onPageChangeListener);
            // Called directly so page 0 gets the same signal as pages reached by swiping.
            onPageChangeListener.onPageSelected(0);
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
            // The position goes through the adapter to the views in mViews, so it must be below
            // mViews.size().
            adapter.getView(position).onWindowFocusChanged(true);
        }
    };

    @Override
    public void onClick(View v) {
    }
}

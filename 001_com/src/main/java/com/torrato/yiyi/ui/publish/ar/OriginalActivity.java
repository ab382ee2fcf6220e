/*
 * Shows the member's on-sale original works as four TabAudit pages in a ViewPager driven by a tab
 * title strip. onCreate injects the views, builds the tabs, hands them to the adapter and strip,
 * then fires the page-selected callback for page 0 by hand. Each later selection reaches the same
 * listener, which calls onWindowFocusChanged(true) on that page's view through the adapter. The
 * static launcher starts it with no extras.
 */
package com.torrato.yiyi.ui.publish.ar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.tab.view.BaseTabView;
import com.torrato.yiyi.base.yangji.tab.view.MyPagerAdapter;
import com.torrato.yiyi.base.yangji.view.viewpager.TabViewPagerTitle;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.publish.ar.tab.TabAudit;

import java.util.ArrayList;
import java.util.List;

/**
 * 原创作品
 */
@ContentView(R.layout.ar_activity_painting)
public class OriginalActivity extends BaseActivity {
    private List<BaseTabView> mViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected fields declared below stay null until this call runs, so every use of them
        // must come after it.
        ViewUtils.inject(this);
        title_name.setText("在售原创");
        // Tabs get the numbers 1 to 4 in pager order, and each passes 3 as its last argument,
        // where PaintingActivity passes 1.
        mViews.add(new TabAudit(this, 1, "待审核", 3));
        mViews.add(new TabAudit(this, 2, "正在出售", 3));
        mViews.add(new TabAudit(this, 3, "已经出售", 3));
        mViews.add(new TabAudit(this, 4, "已经下架", 3));
        adapter = new MyPagerAdapter(this, mViews);
        vp_portrait.setAdapter(adapter);
        tvpt_portrait.setViewPager(vp_portrait, true);
        tvpt_portrait.setOnPageChangeListener(onPageChangeListener);
        // Setting an adapter does not report page 0 as selected, so the first tab is notified
        // here. The listener field is initialized at construction, so it is already non-null at
        // this point.
        onPageChangeListener.onPageSelected(0);
    }

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.vp_originality)
    private ViewPager vp_portrait;
    @ViewInject(R.id.tvpt_originality)
    private TabViewPagerTitle tvpt_portrait;

    private MyPagerAdapter adapter;

    @ViewInject(R.id.title_name)
    private TextView title_name;


    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int currentIndex) {
            adapter.getView(currentIndex).onWindowFocusChanged(true);
        }
    };

    public static void startActivity(Context c) {
        Intent intent = new Intent(c, OriginalActivity.class);
        c.startActivity(intent);
    }
}

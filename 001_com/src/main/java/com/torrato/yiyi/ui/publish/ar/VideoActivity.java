/*
 * Shows three tabbed pages of TabAudit views in a ViewPager, with a title strip bound to the
 * pager. onCreate builds the page list, wraps it in MyPagerAdapter and links the strip to the
 * pager. It then fires the page-change listener by hand for page 0. The listener reacts only to
 * page selection: it calls onWindowFocusChanged(true) on the view at the selected position, so
 * each page is told when it becomes the visible one.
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

@ContentView(R.layout.ar_activity_painting)
public class VideoActivity extends BaseActivity {

    @ViewInject(R.id.tvpt_originality)
    private TabViewPagerTitle tvpt_portrait;
    @ViewInject(R.id.vp_originality)
    private ViewPager vp_portrait;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.title_name)
    private TextView title_name;
    private MyPagerAdapter adapter;
    /**
     * Pager positions follow the order of adding below, so index 0 is the first tab and the one
     * focused at startup.
     */
    private List<BaseTabView> mViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        title_name.setText("在售视频");
        // The three tabs differ only in their second and label arguments; all share the last
        // argument 2.
        mViews.add(new TabAudit(this, 1, "待审核", 2));
        mViews.add(new TabAudit(this, 2, "正在出售", 2));
        mViews.add(new TabAudit(this, 3, "已经下架", 2));

        adapter = new MyPagerAdapter(VideoActivity.this, mViews);
        vp_portrait.setAdapter(adapter);

        tvpt_portrait.setViewPager(vp_portrait, true);
        tvpt_portrait.setOnPageChangeListener(onPageChangeListener);
        // Run by hand so the first page gets the same focus call that a later selection would give
        // it. It must come after setAdapter, because the listener reads the adapter field.
        onPageChangeListener.onPageSelected(0);
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Depends on adapter being non-null, which holds only once onCreate has assigned it.
            adapter.getView(position).onWindowFocusChanged(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public static void startActivity(Context c) {
        Intent intent = new Intent(c, VideoActivity.class);
        c.startActivity(intent);
    }
}

/*
 * Shows the member's on-sale paintings as four TabAudit pages in a ViewPager with a tab title
 * strip on the shared ar_activity_painting layout. onCreate injects views, builds the tabs,
 * attaches the adapter and strip, then triggers the selection callback for page 0 itself. Every
 * selected page's view receives onWindowFocusChanged(true) through the adapter. It is launched by
 * the static helper without extras.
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
 * 在售绘画
 */
@ContentView(R.layout.ar_activity_painting)
public class PaintingActivity extends BaseActivity {
    private List<BaseTabView> mViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must precede the title and pager calls below, since those fields are null
        // until it runs.
        ViewUtils.inject(this);
        title_name.setText("在售绘画");
        // The pages carry the numbers 1 to 4 in display order and all pass 1 as the last argument,
        // where OriginalActivity passes 3.
        mViews.add(new TabAudit(this, 1, "待审核", 1));
        mViews.add(new TabAudit(this, 2, "正在出售", 1));
        mViews.add(new TabAudit(this, 3, "已经出售", 1));
        mViews.add(new TabAudit(this, 4, "已经下架", 1));
        adapter = new MyPagerAdapter(this, mViews);
        vp_portrait.setAdapter(adapter);
        tvpt_portrait.setViewPager(vp_portrait, true);
        tvpt_portrait.setOnPageChangeListener(onPageChangeListener);
        // The pager does not announce its initial page, so page 0 is selected by hand once the
        // adapter exists; calling this before setAdapter would leave the adapter field null.
        onPageChangeListener.onPageSelected(0);
    }

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.vp_originality)
    private ViewPager vp_portrait;
    @ViewInject(R.id.tvpt_originality)
    private TabViewPagerTitle tvpt_portrait;
    @ViewInject(R.id.title_name)
    private TextView title_name;
    private MyPagerAdapter adapter;

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int currentIndex) {
            // The adapter maps the page index to its tab view, which is told it now has focus.
            adapter.getView(currentIndex).onWindowFocusChanged(true);
        }
    };

    public static void startActivity(Context c) {
        Intent intent = new Intent(c, PaintingActivity.class);
        c.startActivity(intent);
    }
}

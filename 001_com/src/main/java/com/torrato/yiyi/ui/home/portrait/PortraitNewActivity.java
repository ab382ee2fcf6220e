/*
 * Same six-tab paged screen as the painting one, but with its own layout and 1 instead of 0 as
 * every TabPaintingSort's last argument. onCreate builds the tab views, attaches them to the pager
 * and title strip, and signals page 0 by hand. Later page changes reach onPageChangeListener,
 * which tells that page's view it has focus. onClick opens the cart or login, opens search, or
 * closes this activity, depending on the view id.
 */
package com.torrato.yiyi.ui.home.portrait;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.tab.TabPaintingSort;
import com.torrato.yiyi.base.yangji.tab.view.BaseTabView;
import com.torrato.yiyi.base.yangji.tab.view.MyPagerAdapter;
import com.torrato.yiyi.base.yangji.view.viewpager.TabViewPagerTitle;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.home.SearchActivity;
import com.torrato.yiyi.ui.home.shopcart.ShopCartActivity;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：肖像
 */
@ContentView(R.layout.yj_home_activity_portrait)
public class PortraitNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page views in tab order; the adapter and the listener index into this list by page position.
     */
    private List<BaseTabView> mViews = new ArrayList<>();

    @ViewInject(R.id.tvpt_originality)
    private TabViewPagerTitle tvpt_portrait;

    @ViewInject(R.id.vp_originality)
    private ViewPager vp_portrait;

    private MyPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills tvpt_portrait and vp_portrait from the layout, so it must run before they are
        // used.
        ViewUtils.inject(this);

        mViews.add(new TabPaintingSort(this, 1, "分类", 1, 1));
        mViews.add(new TabPaintingSort(this, 1, "最新", 1, 1));
        mViews.add(new TabPaintingSort(this, 2, "最热", 1, 1));
        mViews.add(new TabPaintingSort(this, 3, "好评", 1, 1));
        mViews.add(new TabPaintingSort(this, 4, "吐槽", 1, 1));
        mViews.add(new TabPaintingSort(this, 5, "价格", 1, 1));

        adapter = new MyPagerAdapter(this, mViews);
        vp_portrait.setAdapter(adapter);
        tvpt_portrait.setViewPager(vp_portrait, true);
        tvpt_portrait.setOnPageChangeListener(onPageChangeListener);
        // Setting a listener does not report the page already showing, so page 0 gets its focus
        // call here.
        onPageChangeListener.onPageSelected(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_shopping_cart:
                // Without a signed-in user, the login screen opens instead and a toast asks the
                // user to sign in first.
                if (DatasStore.IsLogin()) {
                    ShopCartActivity.startActivity(this);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    ToastUtil.showToast("请先登录");
                }
                break;

            case R.id.uu_search_edit:
                SearchActivity.startActivity(this);

                break;
            case R.id.im_personal:
                ActivityStack.getInstance().finish(this);
                break;
        }
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Asks the adapter for the view at this position and calls its focus hook with true.
            adapter.getView(position).onWindowFocusChanged(true);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}

/*
 * Builds a screen of six paged tabs, each a TabPaintingSort, shown in a ViewPager with a
 * TabViewPagerTitle strip above it, plus three header actions. onCreate fills mViews, wraps them
 * in MyPagerAdapter and links the strip to the pager. Every page selection then goes through
 * onPageChangeListener, which tells that page's view it has focus. Header clicks open the cart (or
 * login when not signed in), open search, or close this activity.
 */
package com.torrato.yiyi.ui.home.painting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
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
 * 描述：画作
 */
@ContentView(R.layout.yj_home_activity_painting)
public class PaintingNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page views in tab order; the adapter and the listener index into this list by page position.
     */
    private List<BaseTabView> mViews = new ArrayList<>();

    @ViewInject(R.id.tvpt_painting)
    private TabViewPagerTitle tvpt_painting;

    @ViewInject(R.id.vp_painting)
    private ViewPager vp_painting;

    private MyPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills tvpt_painting and vp_painting from the layout, so it must run before they are used
        // below.
        ViewUtils.inject(this);

        // The order of these calls fixes the page order: position 0 is the first tab added.
        mViews.add(new TabPaintingSort(this,1,"分类",1,0));
        mViews.add(new TabPaintingSort(this, 1,"最新",1,0));
        mViews.add(new TabPaintingSort(this, 2,"最热",1,0));
        mViews.add(new TabPaintingSort(this, 3,"好评",1,0));
        mViews.add(new TabPaintingSort(this, 4,"吐槽",1,0));
        mViews.add(new TabPaintingSort(this, 5,"价格",1,0));

        adapter = new MyPagerAdapter(this,mViews);
        vp_painting.setAdapter(adapter);
        tvpt_painting.setViewPager(vp_painting, true);
        tvpt_painting.setOnPageChangeListener(onPageChangeListener);
        // A ViewPager does not report its starting page to a listener set later, so page 0 is
        // signalled by hand; otherwise the first tab would get no focus call until the user left
        // it and came back.
        onPageChangeListener.onPageSelected(0);
    }

    /**
     * xUtils binds clicks on these three view ids to this method during inject.
     */
    @Override
    @OnClick({R.id.im_personal, R.id.im_shopping_cart, R.id.uu_search_edit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_shopping_cart:
                // The cart needs a signed-in user; otherwise the login screen opens and a toast
                // asks the user to sign in first.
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
            // Gets the tab view for this page from the adapter and calls its window-focus hook
            // with true.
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

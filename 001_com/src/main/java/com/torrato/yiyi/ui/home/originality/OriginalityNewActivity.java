/*
 * Hosts six tab views in a ViewPager linked to a title strip, plus search, cart and back buttons.
 * xUtils injection sets the layout from @ContentView, fills the @ViewInject fields and binds
 * onClick to the three ids, so ViewUtils.inject must run before the pager is used. When a page is
 * selected, the listener gets that tab's view from the adapter and calls its
 * onWindowFocusChanged(true).
 */
package com.torrato.yiyi.ui.home.originality;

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

@ContentView(R.layout.yj_home_activity_originality)
public class OriginalityNewActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.vp_originality)
    private ViewPager vp_originality;
    @ViewInject(R.id.tvpt_originality)
    private TabViewPagerTitle tvpt_originality;

    private MyPagerAdapter adapter;
    /**
     * Tabs in pager order; this same list backs the adapter, so a tab's index here is its page
     * index.
     */
    private List<BaseTabView> mViews = new ArrayList<>();

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mViews.add(new TabPaintingSort(this , 1 , "分类" , 1 , 2));
        mViews.add(new TabPaintingSort(this , 1 , "最新" ,1 , 2));
        mViews.add(new TabPaintingSort(this , 2 , "最热" ,1 , 2));
        mViews.add(new TabPaintingSort(this , 3 , "好评" , 1 , 2));
        mViews.add(new TabPaintingSort(this , 4 , "吐槽" , 1 , 2));
        mViews.add(new TabPaintingSort(this , 5 , "价格" , 1 , 2));
        adapter = new MyPagerAdapter(OriginalityNewActivity.this, mViews);
        vp_originality.setAdapter(adapter);
        tvpt_originality.setViewPager(vp_originality , true);
        tvpt_originality.setOnPageChangeListener(onPageChangeListener);
        // Calls the listener by hand for page 0, because the initial page is shown without a
        // selection event.
        onPageChangeListener.onPageSelected(0);
    }

    @Override
    @OnClick({R.id.uu_search_edit , R.id.im_shopping_cart , R.id.im_personal})
    public void onClick ( View view ){
        switch ( view.getId()){
            case R.id.uu_search_edit:
                SearchActivity.startActivity(this);
                break;
            case R.id.im_shopping_cart:
                // The cart needs a logged-in user. Otherwise the login screen opens and a toast is
                // shown.
                if(DatasStore.IsLogin()){
                    ShopCartActivity.startActivity(this);
                }else {
                    startActivity(new Intent(this , LoginActivity.class));
                    ToastUtil.showToast("请先登录");
                }
                break;
            case R.id.im_personal:
                // Closes this screen through ActivityStack instead of calling finish() directly.
                ActivityStack.getInstance().finish(this);
                break;
        }
    }

    /**
     * Created along with the field declarations, so it already exists when onCreate hands it to
     * the title strip and calls it.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) { }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) { }

        @Override
        public void onPageSelected(int arg0) {
            // Uses the adapter's view for the selected index; onWindowFocusChanged(true) is called
            // on it each time its page is selected.
            BaseTabView view = adapter.getView(arg0);
            view.onWindowFocusChanged(true);
        }
    };

}

/*
 * Exhibition home screen with two TabExhibition pages, created with 1 and 2, in a ViewPager whose
 * titles come from TabViewPagerTitle. When a page is selected, that page's
 * onWindowFocusChanged(true) is called. onCreate calls this once by hand for page 0, because
 * ViewPager sends no selection callback for its initial page. Header buttons open search, close
 * this screen, or open the cart, and the cart needs a logged-in user.
 */
package com.torrato.yiyi.ui.home.exhibition;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.tab.TabExhibition;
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
 * @Title:ExhibitionNewActivity.java
 * @Description:展览馆首页
 */
@ContentView(R.layout.yj_home_activity_exhibition)
public class ExhibitionNewActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tvpt_exhibition)
	private TabViewPagerTitle tvpt_exhibition;
	@ViewInject(R.id.vp_exhibition)
	private ViewPager vp_exhibition;

	private MyPagerAdapter adapter;

	/**
	 * List order is page order, so index 0 is the page created with 1.
	 */
	private List<BaseTabView> mViews = new ArrayList<BaseTabView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		mViews.add(new TabExhibition(this, 1));
		mViews.add(new TabExhibition(this, 2));
		adapter = new MyPagerAdapter(this, mViews);
		vp_exhibition.setAdapter(adapter);
		tvpt_exhibition.setViewPager(vp_exhibition, true);
		tvpt_exhibition.setOnPageChangeListener(onPageChangeListener);
		// Activates the first page, since the listener is only called on later page changes.
		onPageChangeListener.onPageSelected(0);
	}

	/**
	 * Field initializers run before onCreate, so this listener exists when onCreate registers it.
	 * adapter is read only inside the callback, after it has been assigned.
	 */
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Relies on the adapter returning the BaseTabView at the same index as mViews.
			adapter.getView(position).onWindowFocusChanged(true);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * ViewUtils.inject binds these three ids to this method through the annotation.
	 */
	@OnClick({ R.id.uu_search_edit, R.id.im_personal, R.id.im_shopping_cart })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uu_search_edit: // jump to the search page
			SearchActivity.startActivity(this);
			break;
		case R.id.im_personal: // close this page
			ActivityStack.getInstance().finish(this);

			break;
		case R.id.im_shopping_cart: // jump to the shopCart
			// If no user is logged in, opens LoginActivity and shows a "please log in first" toast
			// instead of the cart.
			if (DatasStore.IsLogin()) {
				ShopCartActivity.startActivity(this);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				ToastUtil.showToast("请先登录");
			}
			break;
		}
	}

}

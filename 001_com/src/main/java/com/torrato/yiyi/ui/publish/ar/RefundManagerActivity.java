/*
 * Shows refund orders in three swipeable pages, each a TabRefundManager built with a title and a
 * different status number (1, 2 or 3). MyIconPagerAdapter holds the pages, and TabViewPagerIcon
 * draws a tab header for each from getTitleView, pairing the page title with an icon at the same
 * index. Selecting a page calls onWindowFocusChanged(true) on that page's view. The listener is
 * invoked by hand for page 0 in onCreate, so the first page gets that call without a swipe.
 */
package com.torrato.yiyi.ui.publish.ar;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.tab.view.BaseTabView;
import com.torrato.yiyi.base.yangji.view.viewpager.ColorsUtils;
import com.torrato.yiyi.base.yangji.view.viewpager.MyIconPagerAdapter;
import com.torrato.yiyi.base.yangji.view.viewpager.TabViewPagerIcon;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.publish.ar.tab.TabRefundManager;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ar_activity_ordermanager)
public class RefundManagerActivity extends BaseActivity {

	@ViewInject(R.id.titleView)
	private TitleView titleView;
	@ViewInject(R.id.tvpt_originality)
	private TabViewPagerIcon tvpt_portrait;
	@ViewInject(R.id.vp_originality)
	private ViewPager vp_portrait;

	private MyIconPagerAdapter adapter;

	/**
	 * Icons indexed by tab position; getTitleView reads drawIDs[position], so there must be at
	 * least as many icons as pages (five here, three pages).
	 */
	private int[] drawIDs = new int[] {R.drawable.order_fukuan,R.drawable.order_gift,
			R.drawable.order_wuliu,R.drawable.order_end,R.drawable.order_man};
	@ViewInject(R.id.title_name)
	private TextView title_name;
	
	/**
	 * Page order here is tab order, and positions index both this list and drawIDs.
	 */
	private List<BaseTabView> mViews = new ArrayList<BaseTabView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title_name.setText("退款管理");
		
		mViews.add(new TabRefundManager(this, "待处理", 1));
		mViews.add(new TabRefundManager(this, "待收货", 2));
		mViews.add(new TabRefundManager(this, "已完成", 3));

		adapter = new MyIconPagerAdapter(this, mViews);
		// The header view for each tab is built here; updateTextView is left empty, so no text
		// change is applied to it.
		adapter.setTabViewPagerIconAdapter(new TabViewPagerIcon.TabViewPagerIconAdapter() {

			@Override
			public void updateTextView(ViewPager vp, View item, ColorStateList color) {
			}

			@Override
			public View getTitleView(int position) {
				View rootView = View.inflate(RefundManagerActivity.this, R.layout.ar_tab_title_item, null);
				TextView tv_name = (TextView) rootView.findViewById(R.id.tv_tabTitleName);
				ImageView iv_IMG = (ImageView) rootView.findViewById(R.id.iv_tabTitleIMG);
				// The shared color state list lets the tab text change color by state instead of
				// being set by hand.
				tv_name.setTextColor(ColorsUtils.colorStateList);
				tv_name.setText(mViews.get(position).getTabTitle());
				iv_IMG.setImageResource(drawIDs[position]);
				return rootView;
			}
		});
		vp_portrait.setAdapter(adapter);
		tvpt_portrait.setViewPager(vp_portrait, true);
		tvpt_portrait.setOnPageChangeListener(onPageChangeListener);
		// The pager does not report a selection for its starting page, so page 0 is notified
		// directly.
		onPageChangeListener.onPageSelected(0);

	}

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, RefundManagerActivity.class);
		context.startActivity(intent);
	}
	/**
	 * Only selection matters: the selected page view is fetched from the adapter and told it has
	 * focus, which it can use to refresh.
	 */
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			BaseTabView view = adapter.getView(position);
			view.onWindowFocusChanged(true);
		}
		

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
}

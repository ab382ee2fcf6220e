/*
 * Seller order-management screen with four swipeable tabs, one per order state: unpaid, awaiting
 * shipment, shipped and completed. Each tab is a TabOrderManager given its label and state code
 * (10, 20, 30, 40), the same codes OrderManagerDetails maps to status text. MyIconPagerAdapter
 * supplies the pages and, through the anonymous TabViewPagerIconAdapter, an icon-and-label header
 * for each, while TabViewPagerIcon drives the ViewPager. Page selection and onResume both call
 * onWindowFocusChanged(true) on the current tab's view, sharing currentPosition.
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
import com.torrato.yiyi.ui.publish.ar.tab.TabOrderManager;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ar_activity_ordermanager)
public class OrderManagerActivity extends BaseActivity {
	@ViewInject(R.id.titleView)
	private TitleView titleView;
	@ViewInject(R.id.title_name)
	private TextView title_name;
	@ViewInject(R.id.vp_originality)
	private ViewPager vp_portrait;
	@ViewInject(R.id.tvpt_originality)
	private TabViewPagerIcon tvpt_portrait;
	private MyIconPagerAdapter adapter;
	/**
	 * Index of the page last reported to onPageSelected. onResume uses it to notify the same page
	 * again.
	 */
	private int currentPosition;
	/**
	 * Header icons indexed by tab position in getTitleView, so entry i pairs with mViews entry i.
	 */
	private int[] drawIDs = {
	R.drawable.order_fukuan, R.drawable.order_gift,
			R.drawable.order_wuliu, R.drawable.order_end,
			R.drawable.order_man };

	private List<BaseTabView> mViews = new ArrayList<BaseTabView>();

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			adapter.getView(position).onWindowFocusChanged(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title_name.setText("卖家订单管理");
		mViews.add(new TabOrderManager(OrderManagerActivity.this, "未付款",10,1));
		mViews.add(new TabOrderManager(OrderManagerActivity.this, "待发货",20,1));
		mViews.add(new TabOrderManager(OrderManagerActivity.this, "已发货",30,1));
		mViews.add(new TabOrderManager(OrderManagerActivity.this, "已完成",40,1));
		adapter = new MyIconPagerAdapter(OrderManagerActivity.this, mViews);
		adapter.setTabViewPagerIconAdapter(new TabViewPagerIcon.TabViewPagerIconAdapter() {

			@Override
			public View getTitleView(int i) {
				View rootView = View.inflate(OrderManagerActivity.this,
						R.layout.ar_tab_title_item, null);
				TextView tv_name = (TextView) rootView
						.findViewById(R.id.tv_tabTitleName);
				ImageView iv_IMG = (ImageView) rootView
						.findViewById(R.id.iv_tabTitleIMG);
				tv_name.setTextColor(ColorsUtils.colorStateList);
				tv_name.setText(mViews.get(i).getTabTitle());
				iv_IMG.setImageResource(drawIDs[i]);
				return rootView;
			}

			@Override
			public void updateTextView(ViewPager viewPager, View item,
					ColorStateList textColor) {
			}
		});
		vp_portrait.setAdapter(adapter);
		tvpt_portrait.setViewPager(vp_portrait, true);
		tvpt_portrait.setOnPageChangeListener(onPageChangeListener);
		// ViewPager does not report its initial page to the listener, so page 0 is selected by
		// hand to notify the first tab when the screen opens.
		onPageChangeListener.onPageSelected(0);
	}

	@Override
	protected void onResume() {
		// Notifies the visible tab again each time the screen returns to the foreground, e.g.
		// after an activity opened on top of it finishes.
		adapter.getView(currentPosition).onWindowFocusChanged(true);
		super.onResume();
	}

	public static void startActivity(Context c) {
		Intent intent = new Intent(c, OrderManagerActivity.class);
		c.startActivity(intent);
	}
}

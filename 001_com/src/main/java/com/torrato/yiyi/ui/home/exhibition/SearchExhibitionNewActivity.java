/*
 * Hosts an exhibition search screen as two swipeable tabs under a tab title bar. Both tabs are
 * TabSearchExhibition views built from the same optional SearchInfo and differ only by the index
 * passed in. onCreate builds the tab list, the pager adapter and the title bar, and then calls the
 * page listener by hand. The listener reaches the adapter, so the adapter must be assigned before
 * any page event fires.
 */
package com.torrato.yiyi.ui.home.exhibition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.tab.TabSearchExhibition;
import com.torrato.yiyi.base.yangji.tab.view.BaseTabView;
import com.torrato.yiyi.base.yangji.tab.view.MyPagerAdapter;
import com.torrato.yiyi.base.yangji.view.viewpager.TabViewPagerTitle;
import com.torrato.yiyi.ui.home.SearchInfo;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.yj_home_activity_exhibition_search)
public class SearchExhibitionNewActivity extends BaseActivity {

	/**
	 * The extras key "info" must match the key onCreate reads. The SearchInfo travels through the
	 * Intent.
	 */
	public static void startActivity(Activity act, SearchInfo info) {
		Intent intent = new Intent(act, SearchExhibitionNewActivity.class);
		intent.putExtra("info", info);
		act.startActivity(intent);
	}

	private List<BaseTabView> mViews = new ArrayList<BaseTabView>();
	private MyPagerAdapter adapter;

	@ViewInject(R.id.tvpt_exhibition)
	private TabViewPagerTitle tvpt_exhibition;
	@ViewInject(R.id.vp_exhibition)
	private ViewPager vp_exhibition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Bundle b = getIntent().getExtras();
		SearchInfo mSearchInfo = null;
		// Extras are optional here. Without them, both tabs receive a null SearchInfo.
		if (b != null) {
			mSearchInfo = (SearchInfo) b.get("info");
		}

		// The order of the adds is the page order, so index 0 is the first page.
		mViews.add(new TabSearchExhibition(this, 0, mSearchInfo));
		mViews.add(new TabSearchExhibition(this, 1, mSearchInfo));
		adapter = new MyPagerAdapter(this, mViews);
		vp_exhibition.setAdapter(adapter);
		tvpt_exhibition.setViewPager(vp_exhibition, true);
		tvpt_exhibition.setOnPageChangeListener(onPageChangeListener);
		// Selecting a page through the pager does not fire for the initial page, so page 0 is told
		// by hand that it gained focus.
		onPageChangeListener.onPageSelected(0);

	}

	/**
	 * The field is initialized when the object is constructed, so it already exists when onCreate
	 * registers it and calls it.
	 */
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Asks the adapter for the tab view at this position and calls its
			// onWindowFocusChanged(true), which acts as the signal that the tab became active.
			adapter.getView(position).onWindowFocusChanged(true);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

}

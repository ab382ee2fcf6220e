/*
 * Shows search results as four swipeable pages built from the SearchInfo in the "info" extra. The
 * screen title is picked from titleName by typeIndex. Each page is a TabSearchSort that shares the
 * same SearchInfo and has its own sort code from 1 to 4. A TabViewPagerTitle strip is bound to the
 * ViewPager, and page changes tell the selected page view that it gained window focus.
 */
package com.torrato.yiyi.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.tab.TabSearchSort;
import com.torrato.yiyi.base.yangji.tab.view.BaseTabView;
import com.torrato.yiyi.base.yangji.tab.view.MyPagerAdapter;
import com.torrato.yiyi.base.yangji.view.viewpager.TabViewPagerTitle;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.yj_activity_searchresult)
public class SearchResultActivity extends BaseActivity {

	private String activityName;
	private SearchInfo mSearchInfo;

	private static String[] titleName = { "绘画", "影像", "原创", "展览" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			mSearchInfo = (SearchInfo) b.get("info");
			// typeIndex must be 0 to 3, otherwise the array lookup throws. Without extras,
			// activityName stays null.
			activityName = titleName[mSearchInfo.typeIndex];
		}
		// Injection comes after the extras are read but before any injected view (declared further
		// down) is touched.
		ViewUtils.inject(this);
		setTitle(activityName);
		title_name.setText(activityName);
		titleView.changeTitleType(true);
		titleView.setImageResourceRight(R.drawable.shop);
		// All four pages receive the same SearchInfo instance and differ only by the label and the
		// sort code (1 to 4).
		mViews.add(new TabSearchSort(this, "最新", mSearchInfo, 1));
		mViews.add(new TabSearchSort(this, "最热", mSearchInfo, 2));
		mViews.add(new TabSearchSort(this, "好评", mSearchInfo, 3));
		mViews.add(new TabSearchSort(this, "吐槽", mSearchInfo, 4));
		adapter = new MyPagerAdapter(this, mViews);
		vp_portrait.setAdapter(adapter);
		tvpt_portrait.setViewPager(vp_portrait, true);

		tvpt_portrait.setOnPageChangeListener(onPageChangeListener);
		// Called by hand so that the first page gets the same focus call that later page switches
		// send through the listener.
		onPageChangeListener.onPageSelected(0);
	}

	@ViewInject(R.id.title_name)
	private TextView title_name;
	@ViewInject(R.id.titleView)
	private TitleView titleView;

	@ViewInject(R.id.tvpt_originality)
	private TabViewPagerTitle tvpt_portrait;

	@ViewInject(R.id.vp_originality)
	private ViewPager vp_portrait;

	private List<BaseTabView> mViews = new ArrayList<BaseTabView>();

	private MyPagerAdapter adapter;
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// adapter.getView(position) must line up with the mViews order, so position 0 is the
			// first TabSearchSort.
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
	 * The SearchInfo travels as a Serializable extra under "info", the key that onCreate reads
	 * back.
	 */
	public static void startActivity(Activity act, SearchInfo info) {
		Intent intent = new Intent(act, SearchResultActivity.class);
		intent.putExtra("info", info);
		act.startActivity(intent);
	}
}

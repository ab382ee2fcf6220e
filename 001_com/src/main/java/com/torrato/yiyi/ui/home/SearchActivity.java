/*
 * Builds a search screen whose radio-group tabs switch between four filter fragments: category,
 * price, area and date. Each fragment's listener writes its choice into the shared mSearchInfo and
 * relabels its tab. The category choice decides which other tabs are enabled and creates
 * mSearchInfo, so it has to happen before the other filters are set. The OK button adds the typed
 * keywords and then opens either the exhibition search or the result list, depending on gc_id.
 */
package com.torrato.yiyi.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.BaseFragment;
import com.torrato.yiyi.base.yangji.FragmentTabAdapter;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.AreaModel;
import com.torrato.yiyi.model.GoodsClassModel;
import com.torrato.yiyi.ui.home.exhibition.SearchExhibitionNewActivity;
import com.torrato.yiyi.ui.home.fragement.DateFragment;
import com.torrato.yiyi.ui.home.fragement.PriceFragment;
import com.torrato.yiyi.ui.home.fragement.SearchTypeFragement;
import com.torrato.yiyi.ui.home.fragement.YjAreaFragment;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.yj_activity_search)
public class SearchActivity extends BaseActivity {

	/**
	 * Fragments are added in the order category, price, area, date, and this list is handed to
	 * FragmentTabAdapter together with the radio group.
	 */
	List<BaseFragment> fragements = new ArrayList<BaseFragment>();
	FragmentTabAdapter tabAdapter;

	@ViewInject(R.id.search_radioGroup)
	private RadioGroup tabs_rg;

	@ViewInject(R.id.rb_search_type)
	private RadioButton rb_search_type;
	@ViewInject(R.id.search_area)
	private RadioButton search_area;
	@ViewInject(R.id.search_price)
	private RadioButton search_price;

	@ViewInject(R.id.uu_ok_text)
	private View uu_ok_text;

	@ViewInject(R.id.uu_search_edit)
	private EditText uu_search_edit;

	@ViewInject(R.id.uu_back_img)
	private ImageView uu_back_img;

	private SearchInfo mSearchInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		ViewUtils.inject(this);

		fragements.add(new SearchTypeFragement(new SearchTypeFragement.OnSelectedChangedListener() {

			@Override
			public void onChanged(int level01_index, int level02_index, int level03_index, GoodsClassModel model, String tabName) {
				rb_search_type.setText(tabName);
				// With no first-level selection, every radio child from index 1 on is disabled,
				// which leaves only the category tab usable.
				if (level01_index == -1) {
					final int size = tabs_rg.getChildCount();
					for (int i = 1; i < size; i++) {
						tabs_rg.getChildAt(i).setEnabled(false);
					}
				} else {
					// When gc_id is 0, every tab after the first is disabled and then the last one
					// is re-enabled. A fresh SearchInfo also replaces the old one, so any price,
					// area or date picked earlier is dropped.
					if (model.gc_id == 0) {
						final int size = tabs_rg.getChildCount();
						for (int i = 1; i < size; i++) {
							tabs_rg.getChildAt(i).setEnabled(false);
						}
						tabs_rg.getChildAt(tabs_rg.getChildCount() - 1).setEnabled(true);
						mSearchInfo = new SearchInfo();
					} else {
						// Any other category re-enables every tab after the first.
						final int size = tabs_rg.getChildCount();
						for (int i = 1; i < size; i++) {
							tabs_rg.getChildAt(i).setEnabled(true);
						}
					}
				}

				// mSearchInfo is created lazily and reused after that, so switching between
				// non-zero categories keeps the filters already chosen and only overwrites
				// typeIndex and gc_id.
				if (model != null) {
					if (mSearchInfo == null) {
						mSearchInfo = new SearchInfo();
					}
					mSearchInfo.typeIndex = level01_index;
					mSearchInfo.gc_id = model.gc_id;
				}
			}
		}));
		fragements.add(new PriceFragment(new PriceFragment.OnPriceChangedListener() {

			@Override
			public void onPriceChanged(float priceLow, float priceUp, String text) {
				search_price.setText("" + text);
				// The float bounds from PriceFragment are widened into the double fields of
				// SearchInfo.
				mSearchInfo.goods_price_low = priceLow;
				mSearchInfo.goods_price_up = priceUp;
			}
		}));
		fragements.add(new YjAreaFragment(new YjAreaFragment.OnFragementCityChangedListener() {

			@Override
			public void onCityChange(AreaModel mCurrectCityModel) {
				search_area.setText(mCurrectCityModel.area_name);
				mSearchInfo.city_id = mCurrectCityModel.area_id;
			}
		}));
		fragements.add(new DateFragment(new DateFragment.DataChangeListener() {

			@Override
			public void onData(String startTime, String timeLong) {
				// The second value from DateFragment (timeLong) is stored as time_end.
				mSearchInfo.time_begin = startTime;
				mSearchInfo.time_end = timeLong;
			}
		}));
		tabAdapter = new FragmentTabAdapter(this, fragements, R.id.container, tabs_rg);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The "index" extra picks which radio child to check, defaulting to 0 (the first tab). The
		// cast assumes that child is a RadioButton.
		int index = intent.getIntExtra("index", 0);
		((RadioButton) tabs_rg.getChildAt(index)).setChecked(true);
	}

	public static void startActivity(Context c) {
		Intent intent = new Intent(c, SearchActivity.class);
		c.startActivity(intent);
	}

	@OnClick(R.id.uu_ok_text)
	public void search(View v) {
		// mSearchInfo exists only after the category listener has run with a non-null model, so a
		// search before any category choice only shows a toast.
		if (mSearchInfo == null) {
			ToastUtil.showToast("请选择搜索的类型");
			return;
		}
		mSearchInfo.key_words = uu_search_edit.getText().toString();
		// gc_id 0 is the value that also switched the tab set above. Every other gc_id goes to
		// SearchResultActivity with the same SearchInfo.
		if (mSearchInfo.gc_id == 0) { // 搜索美术馆的信息
			SearchExhibitionNewActivity.startActivity(SearchActivity.this, mSearchInfo);
		} else {
			SearchResultActivity.startActivity(SearchActivity.this, mSearchInfo);
		}
	}

	@OnClick(R.id.uu_back_img)
	public void onBack(View v) {
		finish();
	}
}

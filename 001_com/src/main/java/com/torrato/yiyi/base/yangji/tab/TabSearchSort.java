/*
 * Shows one sort order of goods search results in a tab, as a pull-to-refresh list that loads page
 * by page. onCreate builds the list and requests page 1. updateData sends the SearchInfo filters,
 * sort_id and currentPage to searchGoods. Its callback replaces or appends rows and advances the
 * page. updateLoadView switches between the spinner, the list and a no-results message.
 */
package com.torrato.yiyi.base.yangji.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.yangji.tab.view.BaseTabView;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.pullwall.xlistview.XListView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.home.DetailsActivity;
import com.torrato.yiyi.ui.home.SearchInfo;
import com.torrato.yiyi.ui.home.painting.PaintingAdapter;

import java.util.ArrayList;

public class TabSearchSort extends BaseTabView {

	@ViewInject(R.id.loadingview)
	private LoadingView loadView;
	@ViewInject(R.id.xlv_painting)
	private XListView xlv_painting;

	private PaintingAdapter adapter;
	/**
	 * Page the next request asks for. A refresh resets it to 1, and each successful load adds one,
	 * so after pages 1 and 2 load it is 3.
	 */
	private int currentPage = 1;
	private SearchInfo mSearchInfo;
	private int sort_id;

	/**
	 * The BaseTabView constructor has already set titleName from getTitle() before this body runs,
	 * so the title assigned here replaces that value.
	 */
	public TabSearchSort(Context parent, String title, SearchInfo info, int sort_id) {
		super(parent);
		this.titleName = title;
		this.mSearchInfo = info;
		this.sort_id = sort_id;
	}

	@Override
	protected CharSequence getTitle() {
		return titleName;
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.home_painting_layout);
		ViewUtils.inject(this, getRootView());
		// The adapter is null until this line runs, which is why updateLoadView checks for null.
		adapter = new PaintingAdapter(getContext(), mSearchInfo.typeIndex);
		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DetailsActivity.startActivity((Activity) getContext(), adapter.getItem(position), mSearchInfo.typeIndex);
			}
		});
		xlv_painting.setPullRefreshEnable(true);
		// Load-more stays off until the first page succeeds.
		xlv_painting.setPullLoadEnable(false);
		xlv_painting.setAdapter(adapter);
		xlv_painting.setSelector(new ColorDrawable(0));
		xlv_painting.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// With currentPage back at 1, the success handler replaces the rows instead of
				// appending to them.
				currentPage = 1;
				xlv_painting.setPullLoadEnable(false);
				updateData();
			}

			@Override
			public void onLoadMore() {
				// The success handler has already moved currentPage on to the next page.
				updateData();
			}
		});

		updateData();
		updateLoadView(true);
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onPause() {

	}

	private void updateData() {

		BaseModel.BaseModelIB callBack = new BaseModel.BaseModelIB() {

			@SuppressWarnings("unchecked")
			@Override
			public void successful(Object obj) {

				ArrayList<GoodsModel> listsTemp = (ArrayList<GoodsModel>) obj;

				// Page 1 clears the list and re-enables load-more, while later pages append. Both
				// branches advance currentPage.
				if (currentPage == 1) {
					adapter.clear();
					adapter.setLists(listsTemp);
					adapter.notifyDataSetChanged();

					xlv_painting.stopRefresh();
					xlv_painting.setPullLoadEnable(true);
					++currentPage;
				} else {
					xlv_painting.stopLoadMore();
					adapter.addLists(listsTemp);
					adapter.notifyDataSetChanged();
					++currentPage;
				}

				// An empty page ends paging by disabling load-more; on page 1 this undoes the
				// enable above.
				if (StringUtil.isEmpty(listsTemp)) {
					xlv_painting.stopLoadMore();
					xlv_painting.setPullLoadEnable(false);
				}

				xlv_painting.stopRefresh();
				xlv_painting.stopLoadMore();

				updateLoadView(false);

			}

			@Override
			public void failed(ResultsModel resultsModel) {
				ToastUtil.showToast("获取服务器数据失败");
				xlv_painting.stopRefresh();
				xlv_painting.stopLoadMore();

				updateLoadView(false);
			}

			@Override
			public void StartOp() {

				updateLoadView(true);
			}
		};
		new GoodsModel().searchGoods(mSearchInfo.key_words, mSearchInfo.gc_id, mSearchInfo.goods_price_low, mSearchInfo.goods_price_up, mSearchInfo.city_id, mSearchInfo.time_begin, mSearchInfo.time_end, sort_id,
				currentPage, callBack);

	}

	/**
	 * When true, the spinner shows only while no rows exist. When false, the spinner is hidden if
	 * rows exist; otherwise the no-results message shows.
	 */
	private void updateLoadView(boolean fag) {
		if (fag) {
			if (adapter == null || adapter.getCount() == 0) {
				loadView.loading();
			}
		} else {
			if (adapter != null && adapter.getCount() > 0) {
				loadView.setVisibility(View.GONE);
				xlv_painting.setVisibility(View.VISIBLE);
			} else {
				loadView.setVisibility(View.VISIBLE);
				xlv_painting.setVisibility(View.VISIBLE);
				loadView.noData();
				loadView.setText("没有搜索到商品");
			}
		}

	}
}

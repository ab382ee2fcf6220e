/*
 * Shows another member's goods in one tab as a paged list that can be pulled to refresh. onCreate
 * builds the adapter, injects the views and starts the first fetch. Both refresh and load-more go
 * through updateData, which picks a GoodsModel request by methodName. Its callback is the only
 * code that fills the adapter and advances currentPage, and every outcome ends in updateLoadView.
 * Tapping a row opens DetailsActivity.
 */
package com.torrato.yiyi.ui.mine.collect;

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
import com.torrato.yiyi.ui.mine.collect.adapter.MineCollectHhAdapter;

import java.util.ArrayList;

public class TabPaintingMine extends BaseTabView {

	@ViewInject(R.id.loadingview)
	private LoadingView loadView;
	@ViewInject(R.id.xlv_painting)
	private XListView xlv_painting;

	public MineCollectHhAdapter adapter;

	/**
	 * Page sent with the next request. It starts at 0, so the first fetch asks for page 0. A
	 * refresh resets it to 1, and each non-empty reply adds one. Empty or failed replies leave it
	 * unchanged, so the next load-more repeats the same page.
	 */
	private int currentPage = 0;

	/**
	 * Chooses the request: 0 fetches paintings with typeId, 1 fetches videos without it, and 2
	 * fetches clothing with it. Any other value sends nothing. DetailsActivity receives this value
	 * plus one.
	 */
	public int methodName;
	public int member_id;
	public int typeId;

	/**
	 * titleName is inherited from BaseTabView and is what getTitle returns. Views do not exist
	 * yet, so only fields are set here.
	 */
	public TabPaintingMine(Context c, int member_id, String titleName, int typeId, int methodName) {
		super(c);
		this.member_id = member_id;
		this.typeId = typeId;
		this.titleName = titleName;
		this.methodName = methodName;
	}

	@Override
	protected CharSequence getTitle() {
		return titleName;
	}

	@Override
	public void onCreate() {
		this.setContentView(R.layout.home_painting_layout);
		adapter = new MineCollectHhAdapter(getContext());
		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				System.out.println(adapter.getCount() + " " + position);
				// The view's context is cast to Activity, so this tab must live in an Activity
				// context.
				DetailsActivity.startActivity((Activity) getContext(), adapter.getItem(position), methodName + 1);
			}

		});
		// Injection fills loadView and xlv_painting from the layout set above. It must therefore
		// follow setContentView and precede any use of those fields.
		ViewUtils.inject(this, this.getRootView());
		xlv_painting.setPullRefreshEnable(true);
		// Load-more is turned on only once a page-1 reply brings items.
		xlv_painting.setPullLoadEnable(false);
		xlv_painting.setAdapter(adapter);
		xlv_painting.setSelector(new ColorDrawable(0));
		xlv_painting.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh restarts at page 1 and blocks load-more until that page arrives.
				currentPage = 1;
				xlv_painting.setPullLoadEnable(false);
				updateData();
			}

			@Override
			public void onLoadMore() {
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
		GoodsModel goodsModel = new GoodsModel();
		BaseModel.BaseModelIB callBack = new BaseModel.BaseModelIB() {

			@Override
			public void successful(Object result) {
				ArrayList<GoodsModel> listsTemp = (ArrayList<GoodsModel>) result;
				// An empty result ends paging with a toast; an empty refresh clears the list, so
				// the no-data view shows.
				if (StringUtil.isEmpty(listsTemp)) {
					ToastUtil.showToast("已加载全部");
					if (currentPage == 1) {
						adapter.clear();
						adapter.notifyDataSetChanged();
					}
					xlv_painting.stopRefresh();
					xlv_painting.stopLoadMore();
					updateLoadView(false);
				} else {
					// Page 1 replaces the rows and enables load-more, and any other page is
					// appended. For example, the initial page-0 reply with 10 items is appended,
					// currentPage becomes 1 and load-more stays off. A later refresh then replaces
					// the rows and moves currentPage to 2.
					if (currentPage == 1) {
						adapter.clear();
						adapter.setLists(listsTemp);
						adapter.notifyDataSetChanged();
						xlv_painting.stopRefresh();
						xlv_painting.setPullLoadEnable(true);
						currentPage++;
					} else {
						xlv_painting.stopLoadMore();
						adapter.addLists(listsTemp);
						adapter.notifyDataSetChanged();
						currentPage++;
					}
					// Both indicators are stopped again after either branch, so neither keeps
					// spinning.
					xlv_painting.stopRefresh();
					xlv_painting.stopLoadMore();
					updateLoadView(false);
				}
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
		switch (methodName) {
		case 0:
			goodsModel.getOthersPaintingList(member_id, typeId, currentPage, callBack);
			break;
		case 1:
			goodsModel.getOthersVideoList(member_id, currentPage, callBack);
			break;

		case 2:
			goodsModel.getOthersClothingList(member_id, typeId, currentPage, callBack);

			break;
		// Other values send no request, so no callback stops the indicators or updates the loading
		// view.
		default:
			break;
		}

	}

	/**
	 * When loading is true, the spinner shows only while the adapter is empty, so a refresh over
	 * existing rows leaves them in view. When loading is false, an empty adapter gets the no-data
	 * message and a non-empty one hides the loading view. The list stays visible in every case.
	 */
	private void updateLoadView(boolean loading) {
		if (loading) {
			if (adapter == null || adapter.getCount() == 0) {
				loadView.loading();
			}
		} else {
			if (adapter == null || adapter.getCount() <= 0) {
				loadView.setVisibility(View.VISIBLE);
				xlv_painting.setVisibility(View.VISIBLE);
				loadView.noData();
				loadView.setText("没有搜索到商品");
			} else {
				loadView.setVisibility(View.GONE);
				xlv_painting.setVisibility(View.VISIBLE);

			}
		}
	}
}

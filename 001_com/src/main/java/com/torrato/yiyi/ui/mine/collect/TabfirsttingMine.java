/*
 * Shows another member's clothing in one tab as a paged list that can be pulled to refresh.
 * onCreate builds the adapter, injects the views and starts the first fetch. Refresh and load-more
 * both call updateData, whose callback replaces or appends rows and advances currentPage. Every
 * outcome finishes in updateLoadView, which picks the spinner, the no-data message or the list by
 * the adapter's count. Tapping a row opens DetailsActivity with methodName + 1.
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

public class TabfirsttingMine extends BaseTabView {

	@ViewInject(R.id.loadingview)
	private LoadingView loadView;
	@ViewInject(R.id.xlv_painting)
	private XListView xlv_painting;

	public MineCollectHhAdapter adapter;

	/**
	 * Page sent with the next request. It is 0 for the first fetch, reset to 1 by refresh, and
	 * incremented only by a non-empty reply.
	 */
	private int currentPage = 0;

	public int member_id;
	public int typeId;

	/**
	 * Values 0 to 2 send a request and any other value sends none. DetailsActivity receives this
	 * value plus one.
	 */
	public int methodName;

	public TabfirsttingMine(Context c, int member_id, String titleName, int typeId, int methodName) {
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
				// The context is cast to Activity, so the tab must be hosted by an Activity.
				DetailsActivity.startActivity((Activity) getContext(), adapter.getItem(position), methodName + 1);
			}

		});
		// Injection must come after setContentView and before xlv_painting is configured, since it
		// assigns that field.
		ViewUtils.inject(this, this.getRootView());
		xlv_painting.setPullRefreshEnable(true);
		xlv_painting.setPullLoadEnable(false);
		xlv_painting.setAdapter(adapter);

		xlv_painting.setSelector(new ColorDrawable(0));
		xlv_painting.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh restarts at page 1 and disables load-more until that page arrives.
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
				if (StringUtil.isEmpty(listsTemp)) {
					ToastUtil.showToast("已加载全部");
					// Because the test is <= 1, an empty reply clears the rows both for the
					// initial page-0 fetch and for a refresh. Later empty pages keep the rows, and
					// currentPage does not move.
					if (currentPage <= 1) {
						adapter.clear();
						adapter.notifyDataSetChanged();
					}
					xlv_painting.stopRefresh();
					xlv_painting.stopLoadMore();
					updateLoadView(false);
				} else {
					// Page 1 replaces the rows and enables load-more, while any other page,
					// including 0, is appended. For example, 8 items on page 0 are appended,
					// currentPage becomes 1 and load-more stays off.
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
		// All three cases make the same clothing call with member_id, typeId and currentPage. Here
		// methodName only decides whether a request is sent.
		switch (methodName) {
		case 0:

			goodsModel.getOthersClothingList(member_id, typeId, currentPage, callBack);
			break;
		case 1:
			goodsModel.getOthersClothingList(member_id, typeId, currentPage, callBack);
			break;
		case 2:
			goodsModel.getOthersClothingList(member_id, typeId, currentPage, callBack);
			break;

		default:
			break;
		}

	}

	/**
	 * The spinner shows only while the adapter has no rows, so a refresh does not hide existing
	 * items. When loading ends, an empty adapter shows the no-data message and a non-empty one
	 * hides the loading view.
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

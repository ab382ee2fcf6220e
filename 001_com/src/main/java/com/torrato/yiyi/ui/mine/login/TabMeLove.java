/*
 * Shows the current member's favourite goods as a paged list with pull-to-refresh, load-more,
 * select-all and batch delete. onCreate injects the views, wires the adapter and list listeners,
 * and starts the first fetch. updateData requests the page numbered currentPage and either
 * replaces the list (page 1) or appends to it. chooseAll and asyDelete run AsyncTasks over the
 * adapter's items: the first sets each item's is_default flag, and the second joins the flagged
 * goods ids for deleteFavorites, which reloads from page 1 on success. updateLoadView switches
 * between the spinner, the list and the empty state by the adapter's count.
 */
package com.torrato.yiyi.ui.mine.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.home.DetailsActivity;
import com.torrato.yiyi.ui.mine.login.adapter.MeLoveAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabMeLove extends BaseTabView {

	@ViewInject(R.id.loadingview)
	private LoadingView loadView;
	@ViewInject(R.id.xlv_painting)
	private XListView xlv_painting;

	public MeLoveAdapter adapter;
	/**
	 * Next page to request, counted from 1. It is reset to 1 on refresh and after a delete, and
	 * advanced only when a page comes back with items.
	 */
	private int currentPage = 1;
	public int typeId;
	/**
	 * Chooses the request in updateData; only 0 is handled, so any other value sends nothing.
	 */
	public int methodName;
	public String member_key;

	public TabMeLove(Context context, String member_key, String titleName,
			int typeId, int methodName) {
		super(context);
		this.member_key = member_key;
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
		setContentView(R.layout.home_painting_layout);
		adapter = new MeLoveAdapter(getContext());
		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println(
						TabMeLove.this.adapter.getCount() + " " + position);
				// -1 marks a category outside 1..3; tapping such an item opens nothing.
				int type = -1;
				GoodsModel goodModel = TabMeLove.this.adapter.getItem(position);
				// goods category id 1/2/3 maps to detail type 0/1/2
				if (goodModel.gc_id_1 == 1) {
					type = 0;
				} else if (goodModel.gc_id_1 == 2) {
					type = 1;
				} else if (goodModel.gc_id_1 == 3) {
					type = 2;
				}
				if (type != -1) {
					// The cast needs this view's context to be an Activity, otherwise it throws
					// ClassCastException.
					DetailsActivity.startActivity((Activity) getContext(),
							TabMeLove.this.adapter.getItem(position), type);
				}
			}
		});
		// Injection must follow setContentView so loadView and xlv_painting resolve; they are null
		// before this line.
		ViewUtils.inject(this, getRootView());
		xlv_painting.setPullRefreshEnable(true);
		// Load-more stays off until page 1 has arrived, so the footer cannot fire before the list
		// has content.
		xlv_painting.setPullLoadEnable(false);
		xlv_painting.setAdapter(adapter);
		// A transparent drawable removes the default row highlight.
		xlv_painting.setSelector(new ColorDrawable(0));
		xlv_painting.setXListViewListener(new XListView.IXListViewListener() {

			public void onRefresh() {
				// Refresh restarts paging and turns load-more off again until page 1 returns.
				currentPage = 1;
				xlv_painting.setPullLoadEnable(false);
				updateData();
			}

			public void onLoadMore() {
				updateData();
			}
		});
		// 首次加载数据
		updateData();
		// Shows the spinner only while the adapter is still empty.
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

		GoodsModel modelGoods = new GoodsModel();
		BaseModel.BaseModelIB callBack = new BaseModel.BaseModelIB() {

			@Override
			public void successful(Object o) {
				@SuppressWarnings("unchecked")
				ArrayList<GoodsModel> listsTemp = (ArrayList<GoodsModel>) o;
				// An empty result ends both refresh and load-more. On a later page the shown items
				// stay, e.g. page 3 returning nothing keeps pages 1-2 and leaves currentPage at 3.
				if (StringUtil.isEmpty(listsTemp)) {
					ToastUtil.showToast("已加载全部");
					xlv_painting.stopLoadMore();
					xlv_painting.stopRefresh();
					// a reload that finds nothing (the last favourite deleted) empties the list
					if (currentPage == 1) {
						adapter.clear();
						adapter.notifyDataSetChanged();
						updateLoadView(false);
					}
				} else {
					// Page 1 replaces everything and enables load-more; currentPage then becomes
					// 2, so the next load-more asks for page 2.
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

					// Both spinners are stopped after either branch, so neither the header nor the
					// footer is left running.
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
			modelGoods.getFavoritesList(member_key, currentPage, callBack);
			break;
		}

	}

	/**
	 * Sets is_default on every loaded item: 1 for true, 0 for false. AsyDelete reads is_default as
	 * the selection flag, and the redraw runs in onPostExecute on the UI thread.
	 */
	class AsyChoose extends AsyncTask<Boolean, Void, Void> {

		@Override
		protected Void doInBackground(Boolean... params) {
			boolean check = params[0];
			List<GoodsModel> goodsModels = adapter.getList();
			if (goodsModels != null) {
				for (GoodsModel goodsModel : goodsModels) {
					if (check) {
						goodsModel.is_default = 1;
					} else {
						goodsModel.is_default = 0;
					}
				}
			} else {
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Collects the goods_id of each item whose is_default is 1 and passes the list to
	 * deleteFavorites.
	 */
	class AsyDelete extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			StringBuffer sb = new StringBuffer();
			List<GoodsModel> goodsModels = adapter.getList();
			if (goodsModels != null) {
				for (GoodsModel goodsModel : goodsModels) {
					if (goodsModel.is_default == 1) {
						sb.append(goodsModel.goods_id).append(",");
					}
				}
			}
			// Drops the trailing comma, e.g. ids 5 and 9 give "5,9," and then "5,9". With nothing
			// selected it returns null, so no delete is sent.
			return sb.length() == 0 ? null
					: sb.substring(0, sb.length() - 1).toString();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!StringUtil.isEmpty(result)) {
				deleteFavorites(result);
			}
		}

	}

	public void chooseAll(boolean checked) {
		new AsyChoose().execute(checked);
	}

	public void asyDelete() {
		new AsyDelete().execute();
	}

	/**
	 * Uses the member key from DatasStore, not the member_key field. A String success result
	 * reloads from page 1, so removed items disappear, and an empty reload clears the adapter.
	 */
	private void deleteFavorites(String ids) {

		MemberModel memberModel = DatasStore.getCurMember();
		memberModel.deleteFavorites(memberModel.key, ids,
				new BaseModel.BaseModelIB() {
					@Override
					public void successful(Object o) {
						if (o != null && o instanceof String) {
							currentPage = 1;
							xlv_painting.setPullLoadEnable(false);
							updateData();
						}
					}

					@Override
					public void failed(ResultsModel resultsModel) {
						if (resultsModel != null
								&& !StringUtil.isEmpty(resultsModel.getErrorMsg()))
							ToastUtil.showToast(resultsModel.getErrorMsg());
					}

					@Override
					public void StartOp() {
					}
				});

	}

	/**
	 * Switches the adapter's selection mode and redraws the rows.
	 */
	public void showChoose(boolean ischoose) {
		adapter.setAdapterChoose(ischoose);
		adapter.notifyDataSetChanged();
	}

	// 更新加载视图
	private void updateLoadView(boolean isLoading) {
		// When loading, items already listed stay visible and the spinner appears only on an empty
		// list. When done, the list shows if it has items, otherwise the no-data state with its
		// text.
		if (isLoading) {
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

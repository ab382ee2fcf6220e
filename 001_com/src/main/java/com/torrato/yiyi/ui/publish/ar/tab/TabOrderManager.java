/*
 * A tab that lists the seller's orders filtered by one order state, with pull-to-refresh,
 * load-more paging and an empty-state view. updateData keeps the page counter and fills the
 * adapter from the request callback. Only state 1 issues a request. A first-page load runs from
 * initListView during onCreate and again on every onResume.
 */
package com.torrato.yiyi.ui.publish.ar.tab;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.wu.view.ptr.PtrClassicFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrDefaultHandler;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrHandler;
import com.torrato.yiyi.base.yangji.tab.view.BaseTabView;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.OrderModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.publish.ar.adapter.OrderManagerAdapter;

import java.util.List;

public class TabOrderManager extends BaseTabView {

	@ViewInject(R.id.dropDownListView)
	private DropDownListView mDropDownListView;

	@ViewInject(R.id.ptrFrame)
	private PtrClassicFrameLayout ptrFrame;

	private OrderManagerAdapter adapter;
	private int page;

	@ViewInject(R.id.loadView)
	private LoadingView loadView;

	/**
	 * state selects the fetch branch in updateData. order_state is given to the adapter and sent
	 * as the filter of the request.
	 */
	private int state;
	private int order_state;

	public TabOrderManager(Context context, String titleName,int order_state,int state) {
		super(context);
		this.titleName = titleName;
		this.order_state = order_state;
		this.state = state;
	}

	@Override
	protected CharSequence getTitle() {
		return titleName;
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.ar_tab_order);

		ViewUtils.inject(this, getRootView());

		initListView();

	}

	@Override
	public void onResume() {
		// Reloads page 1 each time the tab resumes, replacing the rows that were shown.
		updateData(true);
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onPause() {

	}

	private void initListView() {
		// Created only once, so repeated initialisation keeps the same adapter instance.
		if (adapter == null) {
			adapter = new OrderManagerAdapter(getContext(), order_state);
		}
		ptrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				updateData(true);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// A pull refreshes only when the list is at its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						mDropDownListView, header);
			}
		});

		mDropDownListView.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateData(false);
			}

		});

		ptrFrame.setPullToRefresh(true);
		mDropDownListView.onBottomComplete();
		mDropDownListView.setAdapter(adapter);

		// The first load replaces the rows and resets page to 1.
		updateData(true);
	}

	/**
	 * 更新数据
	 * 
	 * @param isClear
	 */
	private void updateData(final boolean isClear) {
		// For example, a refresh sets page to 1 and the next load-more requests page 2.
		if (isClear) {
			page = 1;
		} else {
			page++;
		}

		BaseModel.BaseModelIB ib = new BaseModel.BaseModelIB() {

			@Override
			public void successful(Object object) {
				final List<OrderModel> list = (List<OrderModel>) object;

				// A refresh replaces the rows; load-more appends them after the existing ones.
				if (isClear) {
					ptrFrame.refreshComplete();
					adapter.setLists(list);
					mDropDownListView.setAdapter(adapter);
				} else {
					mDropDownListView.onBottomComplete();
					adapter.addLists(list);
				}
				// Paging continues until a page comes back empty.
				if (list != null && list.size() > 0) {
					mDropDownListView.setHasMore(true);
				} else {
					mDropDownListView.setHasMore(false);
				}

				updateLoadView();
			}

			@Override
			public void failed(ResultsModel resultsModel) {
				if (isClear) {
					ptrFrame.refreshComplete();
				} else {
					mDropDownListView.onBottomComplete();
				}
				// Rolls back the increment. After a failed refresh page is 0, so the next
				// load-more requests page 1.
				page--;
				updateLoadView();
				ToastUtil.showToast(resultsModel.getErrorMsg());
			}

			@Override
			public void StartOp() {

			}
		};

		switch (state) {
		case 1:
			// order_state is sent as a decimal string, e.g. 2 becomes "2". Any state other than 1
			// sends nothing.
			new OrderModel().getSellerOrderList(DatasStore.getCurMember().key,
					order_state + "", page, ib);
			break;

		default:
			break;
		}
	}

	private void updateLoadView() {
		// When there are no rows, the list is hidden and loadView shows its no-data state.
		if (adapter == null || adapter.getCount() <= 0) {
			this.loadView.setVisibility(View.VISIBLE);
			mDropDownListView.setVisibility(View.GONE);
			loadView.noData();
		} else {
			loadView.setVisibility(View.GONE);
			mDropDownListView.setVisibility(View.VISIBLE);
		}
	}
}

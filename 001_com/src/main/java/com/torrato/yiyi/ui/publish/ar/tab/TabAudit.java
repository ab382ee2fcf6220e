/*
 * A tab that lists the current member's goods of one goods type and state, page by page, with
 * pull-to-refresh and load-more at the bottom. updateData sets the page, picks the request by
 * goodsType and fills the adapter from the callback. updateLoadView then switches between the list
 * and an empty-state view. Rows are selected through the adapter, and the delete, off-shelf and
 * on-shelf buttons act on that selection after a confirm dialog. onCreate must inject the views
 * and create the adapter before initListView, because initListView wires both and starts the first
 * load.
 */
package com.torrato.yiyi.ui.publish.ar.tab;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.DialogUtils;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.wu.view.ptr.PtrClassicFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrDefaultHandler;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrHandler;
import com.torrato.yiyi.base.yangji.tab.view.BaseTabView;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.publish.ar.WebviewActivity;
import com.torrato.yiyi.ui.publish.ar.adapter.AuditAdapter;

import java.util.List;

public class TabAudit extends BaseTabView {

	@ViewInject(R.id.dropDownListView)
	private DropDownListView mDropDownListView;

	@ViewInject(R.id.ptrFrame)
	private PtrClassicFrameLayout ptrFrame;

	@ViewInject(R.id.btn_shelves)
	private Button btn_shelves;

	@ViewInject(R.id.btn_offShelves)
	private Button btn_offShelves;

	@ViewInject(R.id.btn_delete)
	private Button btn_delete;

	@ViewInject(R.id.cb_checkAll)
	private CheckBox cb_checkAll;

	@ViewInject(R.id.loadView)
	private LoadingView loadView;

	/**
	 * Used only to send the list requests in updateData; it is never one of the displayed rows.
	 */
	private GoodsModel goodsModel = new GoodsModel();

	private AuditAdapter adapter;
	/**
	 * One-based page number: updateData resets or increments it before each request, and a failed
	 * request moves it back by one.
	 */
	private int page;

	/**
	 * Both default to 1 and are replaced by the constructor; goodsType 1, 2 and 3 pick
	 * getOnsellPaintings, getOnsellVideos and getOnsellClothing respectively.
	 */
	private int goodsState = 1;
	private int goodsType = 1;

	public TabAudit(Context context, int goodsState, String titleName,
			int goodsType) {
		super(context);
		this.goodsState = goodsState;
		this.titleName = titleName;
		this.goodsType = goodsType;
	}

	@Override
	protected CharSequence getTitle() {
		return titleName;
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.ar_tablistview);

		// Injection has to follow setContentView so the annotated fields resolve against the
		// inflated layout; initListView below depends on them being set.
		ViewUtils.inject(this, getRootView());

		// Created before initListView, which attaches it to the list.
		adapter = new AuditAdapter(getContext());

		initListView();

		// Shows only the action buttons for this type and state pair. For example, goodsType 1
		// with state 4 shows delete and shelves, while type 1 with state 3 hides the check-all box
		// instead. Values outside these cases change nothing.
		if (goodsType == 1) {
			switch (goodsState) {
			case 1:
				btn_delete.setVisibility(View.VISIBLE);
				break;
			case 2:
				btn_offShelves.setVisibility(View.VISIBLE);
				break;
			case 3:
				cb_checkAll.setVisibility(View.GONE);
				break;
			case 4:
				btn_delete.setVisibility(View.VISIBLE);
				btn_shelves.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		} else if (goodsType == 2) {
			switch (goodsState) {
			case 1:
				btn_delete.setVisibility(View.VISIBLE);
				break;
			case 2:
				btn_offShelves.setVisibility(View.VISIBLE);
				break;
			case 3:
				btn_shelves.setVisibility(View.VISIBLE);
				btn_delete.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		} else if (goodsType == 3) {
			switch (goodsState) {
			case 1:
				btn_delete.setVisibility(View.VISIBLE);
				break;
			case 2:
				btn_offShelves.setVisibility(View.VISIBLE);
				break;
			case 3:
				btn_delete.setVisibility(View.VISIBLE);
				break;
			case 4:
				btn_shelves.setVisibility(View.VISIBLE);
				btn_delete.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}

		adapter.setOnSelectedChangeListener(new AuditAdapter.OnSelectedChangeListener() {

			@Override
			public void onEditGoods(int index) {
				GoodsModel goodsModel = (GoodsModel) adapter.getItem(index);

				// Subtracts one, so goods types 1 to 3 are passed on as 0 to 2.
				WebviewActivity.startActivityForEdit(getContext(), goodsType
						- 1, goodsModel.goods_commonid);

			}

			@Override
			public void onChange() {
				// Recomputes check-all from scratch: it ends ticked only when every row is
				// selected, e.g. 5 of 5. With an empty list, 0 equals 0, so it is ticked as well.
				cb_checkAll.setChecked(false);
				if (adapter.getSelect().size() == adapter.getCount()) {
					cb_checkAll.setChecked(true);
				}
			}
		});

		cb_checkAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isChecked already reflects the state after this click, so a box that has just
				// been ticked selects all rows.
				if (cb_checkAll.isChecked()) {
					adapter.selectAll();
				} else {
					adapter.clearSelectAll();
				}
			}
		});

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

	private void initListView() {
		ptrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				updateData(true);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// A pull starts a refresh only when the list is scrolled to its top.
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
		// Resets the footer to its idle state before the first load.
		mDropDownListView.onBottomComplete();
		mDropDownListView.setAdapter(adapter);

		updateData(true);
	}

	/**
	 * 更新数据
	 * 
	 * @param isClear
	 */
	private void updateData(final boolean isClear) {
		// For example, a refresh sets page to 1 and two load-more calls then request pages 2 and
		// 3.
		if (isClear)
			page = 1;
		else
			page++;

		BaseModel.BaseModelIB ib = new BaseModel.BaseModelIB() {

			@Override
			public void successful(Object object) {
				final List<GoodsModel> list = (List<GoodsModel>) object;

				// A refresh replaces all rows and unticks check-all because the earlier selection
				// is no longer shown. Load-more only appends and leaves the selection alone.
				if (isClear) {
					ptrFrame.refreshComplete();
					adapter.setLists(list);
					mDropDownListView.setAdapter(adapter);
					cb_checkAll.setChecked(false);
				} else {
					mDropDownListView.onBottomComplete();
					adapter.addLists(list);
				}
				// hasMore stays true while a page comes back non-empty, so the end is found only
				// by one extra request that returns an empty page.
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
				// Undoes the step made before the request. A failed refresh leaves page at 0, so
				// the next load-more asks for page 1 again.
				page--;
				updateLoadView();
				ToastUtil.showToast(resultsModel.getErrorMsg());
			}

			@Override
			public void StartOp() {

			}
		};

		// Any other goodsType sends no request at all.
		switch (goodsType) {
		case 1:
			goodsModel.getOnsellPaintings(DatasStore.getCurMember().key,
					goodsState, page, ib);
			break;
		case 2:
			goodsModel.getOnsellVideos(DatasStore.getCurMember().key,
					goodsState, page, ib);
			break;
		case 3:
			goodsModel.getOnsellClothing(DatasStore.getCurMember().key,
					goodsState, page, ib);

			break;

		}
	}

	private void updateLoadView() {
		// With no rows, the list is hidden and the loading view shows its no-data state.
		if (adapter == null || adapter.getCount() <= 0) {
			this.loadView.setVisibility(View.VISIBLE);
			mDropDownListView.setVisibility(View.GONE);
			loadView.noData();
		} else {
			loadView.setVisibility(View.GONE);
			mDropDownListView.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.btn_delete)
	public void delete(View v) {
		// The selection is read at click time, and the dialog callback uses that captured list.
		final List<GoodsModel> list = adapter.getSelect();
		if (list == null || list.isEmpty()) {
			ToastUtil.showToast("请选择商品");
			return;
		}

		DialogUtils.showDialogWithClose(getContext(), null, "你确定要删除吗",
				new DialogUtils.DialogListener() {

					@Override
					public void onClick(final Dialog dialog) {
						// Sends one deleteOnsell request per selected item. Each success removes
						// only its own row; a failure is only logged and the row stays.
						for (final GoodsModel goodsModel : list) {
							goodsModel.deleteOnsell(
									DatasStore.getCurMember().key,
									goodsModel.goods_id, new BaseModel.BaseModelIB() {

										@Override
										public void successful(Object object) {
											System.out.println("删除完成"
													+ goodsModel.goods_id);
											adapter.remove(goodsModel);
											adapter.notifyDataSetChanged();
											updateLoadView();
										}

										@Override
										public void failed(
												ResultsModel resultsModel) {
											System.out.println(resultsModel
													.getErrorMsg());
										}

										@Override
										public void StartOp() {
											System.out.println("开始");
										}
									});

							dialog.dismiss();
						}

					}
				});
	}

	@OnClick(R.id.btn_offShelves)
	public void offShelve(View v) {
		final List<GoodsModel> infos = adapter.getSelect();
		if (infos == null || infos.isEmpty()) {
			ToastUtil.showToast("请选择商品");
			return;
		}

		DialogUtils.showDialogWithClose(getContext(), null, "你确定要下架吗",
				new DialogUtils.DialogListener() {

					@Override
					public void onClick(final Dialog dialog) {

						String count = "";
						// This placeholder is overwritten by the loop, so the request is sent
						// through the last selected item's model.
						GoodsModel goodsModel = new GoodsModel();
						for (int i = 0; i < infos.size(); i++) {
							goodsModel = infos.get(i);

							// count grows into a comma list: for ids 5, 8, 9 the one call sends
							// "5,8,9".
							if (i == 0) {
								count += goodsModel.goods_id;
							} else {
								count += "," + goodsModel.goods_id;
							}
						}
						// A single request covers all selected ids. On failure the error is only
						// logged and the rows stay.
						goodsModel.offShelve(DatasStore.getCurMember().key,
								count, new BaseModel.BaseModelIB() {

									@Override
									public void successful(Object object) {
										// Success removes every selected row.
										for (GoodsModel goodsModel : infos) {
											adapter.remove(goodsModel);
										}
										// Refreshes the list after the removals; updateLoadView
										// shows the empty state if the last rows are gone.
										adapter.notifyDataSetChanged();
										updateLoadView();
										System.out.println("下架完成");
									}

									@Override
									public void failed(
											ResultsModel resultsModel) {
										System.out.println(resultsModel
												.getErrorMsg());
									}

									@Override
									public void StartOp() {
										System.out.println("开始");
									}
								});
						// Closes the dialog as soon as the request is sent, without waiting for
						// the response.
						dialog.dismiss();
					}
				});

	}

	@OnClick(R.id.btn_shelves)
	public void upShelve(View v) {
		final List<GoodsModel> infos = adapter.getSelect();
		if (infos == null || infos.isEmpty()) {
			ToastUtil.showToast("请选择商品");
			return;
		}

		DialogUtils.showDialogWithClose(getContext(), null, "你确定要上架吗",
				new DialogUtils.DialogListener() {

					@Override
					public void onClick(final Dialog dialog) {

						String count = "";
						// Overwritten by the loop, so upShelve is called on the last selected
						// item's model.
						GoodsModel goodsModel = new GoodsModel();
						// Same comma list of all selected ids as offShelve, sent in one request.
						for (int i = 0; i < infos.size(); i++) {
							goodsModel = infos.get(i);
							if (i == 0) {
								count += goodsModel.goods_id;
							} else {
								count += "," + goodsModel.goods_id;
							}
						}
						// One request for the whole comma list. A failure is only logged, so the
						// selected rows remain.
						goodsModel.upShelve(DatasStore.getCurMember().key,
								count, new BaseModel.BaseModelIB() {

									@Override
									public void successful(Object object) {
										// Removes all selected rows on success.
										for (GoodsModel goodsModel : infos) {
											adapter.remove(goodsModel);
										}
										adapter.notifyDataSetChanged();
										updateLoadView();
										System.out.println("上架完成");
									}

									@Override
									public void failed(
											ResultsModel resultsModel) {
										System.out.println(resultsModel
												.getErrorMsg());
									}

									@Override
									public void StartOp() {
										System.out.println("开始");
									}
								});
						// Closes the dialog right after sending, before any result arrives.
						dialog.dismiss();
					}
				});

	}
}

/*
 * Shows the logged-in member's member list with pull-to-refresh and loading at the bottom.
 * loadFansNet resets curPage to 1 and calls requireFans for the first load; for other pages it
 * calls pageRequireFans. Both call searchMember on the current member with its key and an empty
 * keyword, and pass the results to setupView. setupView fills the items list shared with
 * FansListAdapter. If the login check fails inside either request method, the activity is finished
 * through ActivityStack.
 */
package com.torrato.yiyi.ui.artcycle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.wu.view.ptr.PtrClassicFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrDefaultHandler;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrHandler;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.adapter.FansListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MeFansActivity extends BaseActivity {

	private DropDownListView listView;
	private FansListAdapter adapter;
	/**
	 * Shared with FansListAdapter; setupView changes it in place and then notifies the adapter.
	 */
	private List<MemberModel> items = new ArrayList<MemberModel>();
	/**
	 * 1-based page last requested: reset to 1 for a refresh, raised by the bottom listener, and
	 * lowered when a later page fails.
	 */
	private int curPage = 1;
	private LoadingView loadView;
	private PtrClassicFrameLayout ptrFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wu_attention_list_activity);

		// initUI must run first, because the load callbacks use ptrFrame, loadView, listView and
		// adapter.
		initUI();
		loadFansNet(1);
	}

	private void initUI() {
		ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
		loadView = (LoadingView) findViewById(R.id.loadView);
		listView = (DropDownListView) findViewById(R.id.listView);
		adapter = new FansListAdapter(this, items, null);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MemberModel item = (MemberModel) parent.getAdapter().getItem(position);
			}
		});

		listView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// curPage is raised before the request and is lowered again on failure.
				loadFansNet(++curPage);
			}
		});

		ptrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {

				// A refresh always restarts at page 1.
				loadFansNet(1);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});
	}

	private void loadFansNet(int page) {
		if (!isLoginPager()) {
			return;
		}

		MemberModel memberModel = DatasStore.getCurMember();
		// Page 1 resets curPage and takes the refresh path. Other pages rely on the bottom
		// listener having already raised curPage.
		if (page == 1) {
			this.curPage = page;
			requireFans();
		} else {
			pageRequireFans();
		}
	}

	private void requireFans() {
		if (!isLoginPager()) {
			ActivityStack.getInstance().finish(this);
			return;
		}

		keyBoardCancle();
		String keyword = "";
		MemberModel memberModel = DatasStore.getCurMember();
		// The search runs on the current member's model with its own key and an empty keyword.
		memberModel.searchMember(memberModel.key, keyword, new BaseModel.BaseModelIB() {

			@Override
			public void successful(Object data) {
				// Success and failure both stop the pull-to-refresh animation.
				if (ptrFrame != null) {
					ptrFrame.refreshComplete();
				}

				if ((data != null) && (data instanceof ArrayList<?>)) {
					ArrayList<MemberModel> amList = (ArrayList<MemberModel>) data;
					setupView(amList);
					if (getTotalPage() <= 1) {
						listView.setHasMore(false);
						listView.onBottomComplete();
					} else {
						// 显示加载更多
						listView.setHasMore(true);
					}
				}
			}

			@Override
			public void failed(ResultsModel resultsModel) {
				if (ptrFrame != null) {
					ptrFrame.refreshComplete();
				}
			}

			@Override
			public void StartOp() {
				// The loading spinner appears only when the list is still empty.
				if (items.size() == 0) {
					loadView.setVisibility(View.VISIBLE);
					loadView.loading();
				}
			}
		});
	}

	private void pageRequireFans() {
		if (!isLoginPager()) {
			ActivityStack.getInstance().finish(this);
			return;

		}
		keyBoardCancle();
		String keyword = "";
		MemberModel memberModel = DatasStore.getCurMember();
		memberModel.searchMember(memberModel.key, keyword, new BaseModel.BaseModelIB() {

			@Override
			public void successful(Object data) {
				if ((data != null) && (data instanceof ArrayList<?>)) {
					ArrayList<MemberModel> amList = (ArrayList<MemberModel>) data;
					// Results go through setupView, which appends to items when curPage is above
					// 1.
					setupView(amList);
					listView.setHasMore(curPage < getTotalPage());
					listView.onBottomComplete();
				}
			}

			@Override
			public void failed(ResultsModel resultsModel) {
				// Steps back the raise from the bottom listener, so the next bottom pull retries
				// the same page.
				curPage--;
				listView.onBottomComplete();
			}

			@Override
			public void StartOp() {
			}
		});
	}

	private int getTotalPage() {
		return 0;
	}

	private void setupView(ArrayList<MemberModel> fansBeans) {
		// When results are non-empty, the list is shown and page 1 replaces the old items.
		if ((fansBeans != null) && (fansBeans.size() > 0)) {
			loadView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (curPage == 1) {
				items.clear();
			}
			items.addAll(fansBeans);
		} else {
			// An empty result clears items on any page, hides the list and shows loadView's
			// no-data state, unlike ListHomePageActivity, which keeps the list visible.
			items.clear();
			loadView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			loadView.noData();
		}
		adapter.notifyDataSetChanged();
	}
}

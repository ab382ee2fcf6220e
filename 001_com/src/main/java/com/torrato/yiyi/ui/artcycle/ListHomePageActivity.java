/*
 * Shows a paged list of dynamic-log entries for one member: either the logged-in user's own
 * entries (isMe) or another member's, who is passed in as JSON by startActivity. Every load goes
 * through loadFansNet. Page 1 resets curPage and uses requireFans, which also drives the
 * pull-to-refresh and loading views; later pages use pageRequireFans, which appends results and
 * steps curPage back on failure. Both hand their results to setupView, which fills the items list
 * the adapter reads. Adapter callbacks open a reply bar, whose text feedArtCycle posts, and on the
 * user's own list a delete confirmation; layout resizes go through InputHandler, which hides the
 * bar when the layout grows.
 */
package com.torrato.yiyi.ui.artcycle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.wu.view.ResizeLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrClassicFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrDefaultHandler;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrHandler;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.DynamicLogModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.artcycle.adapter.MineHomeAdapter;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 用户主页
 */
public class ListHomePageActivity extends BaseActivity {
	TitleView titleView;

	private String hX_userName;

	private DropDownListView listView;
	/**
	 * 1-based page last requested: loadFansNet(1) resets it, the bottom listener raises it, and
	 * pageRequireFans lowers it again when that page fails.
	 */
	private int curPage = 1;
	/**
	 * Shared with MineHomeAdapter, so it must be changed in place and followed by
	 * notifyDataSetChanged. setupView replaces it on page 1 and appends on later pages;
	 * deleteDynamicLog removes from it.
	 */
	private List<DynamicLogModel> items = new ArrayList<DynamicLogModel>();
	private MineHomeAdapter adapter;

	MemberModel memberModel;
	/**
	 * Chooses between two requests: the user's own log, keyed by the current member's key, or
	 * another member's log, keyed by member_id. It also decides whether the delete listener and
	 * the title's send button are set up.
	 */
	boolean isMe;
	View art_feed_lay;
	EditText artFeedEdit;
	private Button artFeedButton;

	/**
	 * Both ids are set by the adapter's showFeed callback before the reply bar opens, and
	 * feedArtCycle sends them along with the typed text.
	 */
	int trace_id;// 动态id
	int taget_comment_id; // 被回复人id

	ResizeLayout resizeLayout;

	/**
	 * MSG_RESIZE messages carry BIGGER or SMALLER in arg1 to tell InputHandler whether the layout
	 * height shrank.
	 */
	private static final int MSG_RESIZE = 0x01;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	/**
	 * Last resize direction recorded by InputHandler; initView starts it at BIGGER.
	 */
	private int curTat;
	/**
	 * Created while the activity is constructed, so the no-argument Handler binds to that thread's
	 * looper.
	 */
	private InputHandler mHandler = new InputHandler();
	private LoadingView loadView;
	private PtrClassicFrameLayout ptrFrame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wu_uhome_activity);
		// A visitor who is not logged in is turned away before any view is built.
		if (!isLoginPager()) {
			finishActivity();
			return;
		}
		// The profile arrives as JSON under "memberModel". A missing or empty extra leaves
		// memberModel null, and the activity then finishes below.
		String memberJson = getIntent().getStringExtra("memberModel");
		if (!StringUtil.isEmpty(memberJson)) {
			memberModel = (MemberModel) new MemberModel().fromJson(memberJson);
		}

		isMe = getIntent().getBooleanExtra("isMe", false);
		if (memberModel == null) {
			finishActivity();
			return;
		}

		// initView must run before initUI, because initUI attaches the adapter to listView, and
		// its callbacks use art_feed_lay and artFeedEdit, all looked up in initView. isMe must
		// already be read, since both methods branch on it.
		initView();
		initUI();
		loadFansNet(1);

		// Paired with the unregister call in onDestroy.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initUI() {

		ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
		loadView = (LoadingView) findViewById(R.id.loadView);

		adapter = new MineHomeAdapter(this, items, new MineHomeAdapter.ItemListener() {

			@Override
			public void showFeed(int trace_id, int taget_comment_id) {
				ListHomePageActivity.this.trace_id = trace_id;
				ListHomePageActivity.this.taget_comment_id = taget_comment_id;
				artFeedEdit.requestFocus();
				changeInput();
				art_feed_lay.setVisibility(View.VISIBLE);
			}

			@Override
			public void hideFeed() {
				art_feed_lay.setVisibility(View.GONE);
			}

		}, isMe);

		// Deleting is offered only on the user's own list; the dialog's positive button passes the
		// chosen entry to deleteDynamicLog.
		if (isMe) {
			adapter.setOnDeleteListener(new MineHomeAdapter.DeleteListener() {

				@Override
				public void delete(final DynamicLogModel model) {

					// 删除动态
					new AlertDialog.Builder(ListHomePageActivity.this).setTitle("删除动态")
							.setMessage("确定要删除这条动态吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteDynamicLog(model);
								}
							}).show();
				}
			});
		}

		listView.setAdapter(adapter);

		listView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// curPage is raised before the request and lowered again when a page fails, so
				// the next bottom pull asks for the same page.
				loadFansNet(++curPage);
			}
		});

		ptrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {

				// Pull-to-refresh always restarts from page 1.
				loadFansNet(1);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

				// A pull-down starts a refresh only when PtrDefaultHandler reports that listView
				// can be pulled down.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});
	}

	/**
	 * 切换软键盘
	 */
	private void changeInput() {
		// toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown. That
		// is why the same call opens it in showFeed and closes it after a comment is sent.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void feedArtCycle() {
		if (!isLoginPager()) {
			return;
		}
		String comment_content = artFeedEdit.getText().toString();
		// An empty comment sends nothing.
		if (!StringUtil.isEmpty(comment_content)) {

			// This local variable hides the field, so the comment is posted with the logged-in
			// member's key, not the viewed member's.
			MemberModel memberModel = DatasStore.getCurMember();
			DynamicLogModel model = new DynamicLogModel();
			// StartOp disables the button while the request runs; success and failure both
			// re-enable it, which prevents duplicate posts.
			model.commentDynamicLog(memberModel.key, trace_id, taget_comment_id, comment_content, new BaseModel.BaseModelIB() {
				@Override
				public void successful(Object data) {
					artFeedButton.setText("提交");
					artFeedButton.setEnabled(true);
					// Reloading page 1 makes the new comment visible; the keyboard is then toggled
					// closed.
					loadFansNet(1);
					changeInput();
				}

				@Override
				public void failed(ResultsModel resultsModel) {
					artFeedButton.setText("提交");
					artFeedButton.setEnabled(true);
					if (resultsModel != null && !StringUtil.isEmpty(resultsModel.getErrorMsg())) {
						ToastUtil.showToast(resultsModel.getErrorMsg());
					}
				}

				@Override
				public void StartOp() {
					artFeedButton.setText("提交...");
					artFeedButton.setEnabled(false);
				}
			});
		}
	}

	private void initView() {

		titleView = (TitleView) findViewById(R.id.titleView);
		// On the user's own list, the title's right button opens ArtcycleSendActivity.
		if (isMe) {
			titleView.setActivityRight(0);
			titleView.setImageResourceRight(R.drawable.wu_artcycle_usend);
			titleView.setOnRightLisener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jump(ArtcycleSendActivity.class);
				}
			});
			titleView.setTilte("我的动态");
		} else {
			titleView.setTilte(memberModel.member_nick + "动态");
		}

		listView = (DropDownListView) findViewById(R.id.listView);

		art_feed_lay = findViewById(R.id.art_feed_lay);
		artFeedEdit = (EditText) findViewById(R.id.artFeedEdit);
		artFeedButton = (Button) findViewById(R.id.artFeedButton);
		artFeedButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				feedArtCycle();
			}
		});

		resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);

		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A smaller height posts SMALLER; any other resize, including an unchanged height,
				// posts BIGGER.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}

		});

		curTat = BIGGER;
	}

	private void loadFansNet(int page) {
		if (!isLoginPager()) {
			return;
		}

		// Page 1 resets curPage and goes through the refresh path. Any other page assumes the
		// bottom listener has already raised curPage to that value.
		if (page == 1) {
			this.curPage = page;
			requireFans();
		} else {
			pageRequireFans();
		}
	}

	private void requireFans() {
		if (!isLoginPager()) {
			return;
		}
		DynamicLogModel model = new DynamicLogModel();

		if (isMe) {
			model.getMyDynamicLog(DatasStore.getCurMember().key, curPage, new BaseModel.BaseModelIB() {

				@Override
				public void successful(Object data) {
					// Success and failure both end the pull-to-refresh animation.
					if (ptrFrame != null) {
						ptrFrame.refreshComplete();
					}

					// Data that is not an ArrayList leaves the list and the more-flag untouched.
					if ((data != null) && (data instanceof ArrayList<?>)) {
						ArrayList<DynamicLogModel> amList = (ArrayList<DynamicLogModel>) data;
						setupView(amList);
						// Example: with curPage 1, a non-empty result gives a total of 2, so
						// loading more is offered. An empty result gives 1, so the bottom loader
						// is turned off.
						if (getTotalPage(amList) <= 1) {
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
					// When nothing has been shown yet, a failure hides the spinner and shows the
					// empty list.
					if (items.size() == 0) {
						loadView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void StartOp() {
					// The spinner appears only on a first load; a refresh over existing items
					// relies on the pull header.
					if (items.size() == 0) {
						loadView.setVisibility(View.VISIBLE);
						loadView.loading();
					}
				}
			});
		} else {
			// Another member's log is requested by member_id and handled the same way as the
			// user's own.
			model.getOthersDynamicLog(memberModel.member_id, curPage, new BaseModel.BaseModelIB() {

				@Override
				public void successful(Object data) {
					if (ptrFrame != null) {
						ptrFrame.refreshComplete();
					}

					if ((data != null) && (data instanceof ArrayList<?>)) {
						ArrayList<DynamicLogModel> amList = (ArrayList<DynamicLogModel>) data;
						setupView(amList);
						if (getTotalPage(amList) <= 1) {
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
					if (items.size() == 0) {
						loadView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void StartOp() {
					if (items.size() == 0) {
						loadView.setVisibility(View.VISIBLE);
						loadView.loading();
					}
				}
			});
		}

	}

	private void pageRequireFans() {
		if (!isLoginPager()) {
			return;
		}
		DynamicLogModel model = new DynamicLogModel();
		if (isMe) {
			model.getMyDynamicLog(DatasStore.getCurMember().key, curPage, new BaseModel.BaseModelIB() {

				@Override
				public void successful(Object data) {
					if ((data != null) && (data instanceof ArrayList<?>)) {
						ArrayList<DynamicLogModel> amList = (ArrayList<DynamicLogModel>) data;
						// An empty page leaves items untouched, because setupView would clear
						// them.
						if ((amList != null) && (amList.size() > 0)) {
							setupView(amList);
						}

						// Example: at curPage 3, a non-empty page gives a total of 4, so hasMore
						// is true; an empty page gives 3, so hasMore is false.
						listView.setHasMore(curPage < getTotalPage(amList));
						listView.onBottomComplete();
					}
				}

				@Override
				public void failed(ResultsModel resultsModel) {
					// Undoes the raise made by the bottom listener, so the next bottom pull asks
					// for the same page again.
					curPage--;
					listView.onBottomComplete();
				}

				@Override
				public void StartOp() {
				}
			});
		} else {
			model.getOthersDynamicLog(memberModel.member_id, curPage, new BaseModel.BaseModelIB() {

				@Override
				public void successful(Object data) {
					if ((data != null) && (data instanceof ArrayList<?>)) {
						ArrayList<DynamicLogModel> amList = (ArrayList<DynamicLogModel>) data;
						if ((amList != null) && (amList.size() > 0)) {
							setupView(amList);
						}
						listView.setHasMore(curPage < getTotalPage(amList));
						listView.onBottomComplete();
					}
				}

				@Override
				public void failed(ResultsModel resultsModel) {
					curPage--;
					listView.onBottomComplete();
				}

				@Override
				public void StartOp() {
				}
			});
		}

	}

	/**
	 * No page count is read from the server: a non-empty page counts as one more page after
	 * curPage, and an empty one counts as the last.
	 */
	private int getTotalPage(ArrayList<DynamicLogModel> fansBeans) {
		return ((fansBeans != null) && (fansBeans.size() > 0)) ? (curPage + 1) : curPage;
	}

	private void setupView(ArrayList<DynamicLogModel> fansBeans) {
		if ((fansBeans != null) && (fansBeans.size() > 0)) {
			loadView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Page 1 replaces the list; later pages append to it.
			if (curPage == 1) {
				items.clear();
			}

			items.addAll(fansBeans);
			loadView.noData();
		} else {
			// An empty result clears items on any page. pageRequireFans avoids this by not passing
			// empty pages in.
			items.clear();
			loadView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			loadView.noData();
		}
		adapter.notifyDataSetChanged();
	}

	private void deleteDynamicLog(final DynamicLogModel model) {
		// The entry is deleted by its trace_id using the current member's key. StartOp shows a
		// progress dialog, and both outcomes dismiss it.
		model.deleteDynamicLog(DatasStore.getCurMember().key, model.trace_id, new BaseModel.BaseModelIB() {

			@Override
			public void successful(Object data) {
				dismissdialog();
				// Removes the first item equal to the model the adapter passed in, so the list
				// updates without a reload.
				items.remove(model);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void failed(ResultsModel resultsModel) {
				dismissdialog();
				ToastUtil.showToast(resultsModel.getErrorMsg());
			}

			@Override
			public void StartOp() {
				showDialog("删除动态");
			}
		});
	}

	/**
	 * Applies resize messages on the handler's looper. A BIGGER message hides the reply bar, so
	 * when the layout grows back, for example after the keyboard closes, the bar closes too.
	 */
	private class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 == BIGGER) {
					curTat = BIGGER;
					art_feed_lay.setVisibility(View.GONE);
				} else {
					curTat = SMALLER;
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 跳转 动态页面
	 */
	public static void startActivity(Activity act, MemberModel memberModel, boolean isMe) {
		try {
			Intent intent = new Intent(act, ListHomePageActivity.class);
			intent.putExtra("isMe", isMe);
			intent.putExtra("memberModel", memberModel.toJson());
			act.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

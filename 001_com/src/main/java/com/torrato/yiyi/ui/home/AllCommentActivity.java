/*
 * Shows a goods item's comments in a pull-to-refresh list, filtered by a radio group, and lets the
 * user reply to a comment or to one of its replies. onCreate wires the adapter's reply callbacks
 * and selects the "all" filter, which loads page 1. It then installs pull-down refresh and bottom
 * load-more, and both go through updateData. updateData and its callback share the page counter:
 * page 1 replaces the adapter's list, later pages append, and page advances only when a non-empty
 * page arrives. showComment and hideComment drive the reply box and keep its target in
 * adapterModel for commit.
 */
package com.torrato.yiyi.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.wu.view.ptr.PtrClassicFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrDefaultHandler;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrHandler;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.EvaluationModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.home.adapter.CommentAdapter;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.List;

@ContentView(R.layout.yj_activity_allcomment)
public class AllCommentActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.listView)
	private DropDownListView listView;
	@ViewInject(R.id.loadView)
	private LoadingView loadView;
	@ViewInject(R.id.ptrFrame)
	private PtrClassicFrameLayout ptrFrame;
	@ViewInject(R.id.rg_commentType)
	private RadioGroup rg_commentType;
	@ViewInject(R.id.rb_commentAll)
	private RadioButton rb_commentAll;
	@ViewInject(R.id.rb_commentBuy)
	private RadioButton rb_commentBuy;
	@ViewInject(R.id.rb_commentGood)
	private RadioButton rb_commentGood;
	@ViewInject(R.id.rb_commentNoGood)
	private RadioButton rb_commentNoGood;

	@ViewInject(R.id.v_edit)
	private View	 	v_edit;
	@ViewInject(R.id.ll_edit)
	private View 		ll_edit;
	@ViewInject(R.id.et_edit)
	private EditText 	et_edit ;

	/**
	 * type is the filter code sent with each request: 1 all, 2 buy, 3 good, 4 no-good, as set in
	 * onCheckedChanged; the initial 0 is overwritten before the first request. page is the next
	 * page to fetch; any clearing load sets it to 1.
	 */
	private int type = 0, page;
	private int goodsid;
	private CommentAdapter mAdapter;
	private EvaluationModel evaluationModel = new EvaluationModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		mAdapter = new CommentAdapter(this);
		mAdapter.setOnItemChildClickListener(new CommentAdapter.OnItemChildClickListener() {
			
			@Override
			public void onMailHuiFu(int position) {
				showComment((EvaluationModel)mAdapter.getItem(position));
			}
			
			@Override
			public void onClildHuiFu(int postion, int childpostion) {
				// Replying to a child targets that child from the parent's responds list, so
				// commit sends the child's geval_id rather than the parent's.
				showComment(((EvaluationModel)mAdapter.getItem(postion)).responds.get(childpostion));
			}
			
			@Override
			public void onChildViewToChildAll(int position) {
				//跳转到二级评论
				AllCommentChildActivity.startActivtiy(AllCommentActivity.this, (EvaluationModel)mAdapter.getItem(position), goodsid);
			}
		});

		// Falls back to 0 when the launching intent has no "id" extra.
		goodsid = getIntent().getIntExtra("id", 0);

		// 初始化选中全部评论

		rb_commentAll.setChecked(true);
		// The button is checked before the listener is attached, so the handler is called by hand
		// once to set type 1 and load the first page; attaching the listener earlier would run
		// this load twice.
		onCheckedChanged(rg_commentType, rb_commentAll.getId());
		rg_commentType.setOnCheckedChangeListener(this);

		ptrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				updateData(true);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// The list is passed as the content view, so whether a pull starts refreshing
				// depends on the list's scroll position.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						listView, header);
			}
		});

		listView.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateData(false);
			}
		});

		ptrFrame.setPullToRefresh(true);
		listView.onBottomComplete();
		listView.setAdapter(mAdapter);
	}

	/**
	 * Worked example: a clearing load sets page 1; if it returns 10 items they replace the list
	 * and page becomes 2. The next bottom load requests page 2 and appends. An empty page turns
	 * off load-more and leaves page at 2, so a later bottom load asks for page 2 again.
	 */
	private void updateData(final boolean isClear) {

		if (isClear)
			page = 1;

		evaluationModel.getAllEvaluations(goodsid, type, page, 1,new BaseModel.BaseModelIB() {

					@SuppressWarnings("unchecked")
					@Override
					public void successful(Object obj) {
						System.out.println("获取数据完成"+page);
						List<EvaluationModel> list = (List<EvaluationModel>) obj;
						// The branch depends on page, not isClear. A load-more issued while page
						// is still 1, after an empty first page, therefore replaces the list and
						// ends the refresh header.
						if(page == 1)
						{
							ptrFrame.refreshComplete();
							mAdapter.setLists(list);
							listView.setAdapter(mAdapter);
						}else
						{
							listView.onBottomComplete();
							mAdapter.addLists(list);
						}

						// A null or empty result stops load-more and leaves page unchanged.
						if (list != null && list.size() > 0) {
							listView.setHasMore(true);
							page++;
						}else
						{
							listView.setHasMore(false);
						}

						updateLoadView();
					}

					@Override
					public void failed(ResultsModel resultsModel) {
						System.out.println("获取数据失败");
						if (isClear)
							ptrFrame.refreshComplete();
						else
							listView.onBottomComplete();
						updateLoadView();
					}

					@Override
					public void StartOp() {

					}
				});
	}
	
	/**
	 * An empty adapter, including after a failed first load, shows the loading view's no-data
	 * state in place of the list.
	 */
	private void updateLoadView()
	{
		if(mAdapter != null && mAdapter.getCount() > 0)
		{
			loadView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else
		{
			loadView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			loadView.noData();
		}
	}

	/**
	 * The goods id goes under "id", the key onCreate reads.
	 */
	public static void startActivity(Activity activity, int goodsid) {
		Intent intent = new Intent(activity, AllCommentActivity.class);
		intent.putExtra("id", goodsid);
		activity.startActivity(intent);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Every known button resets to page 1, so switching filter replaces the list rather than
		// appending; unknown ids are ignored.
		switch (checkedId) {
		case R.id.rb_commentAll:
			type = 1;
			updateData(true);
			break;
		case R.id.rb_commentBuy:
			type = 2;
			updateData(true);
			break;
		case R.id.rb_commentGood:
			type = 3;
			updateData(true);
			break;
		case R.id.rb_commentNoGood:
			type = 4;
			updateData(true);
			break;
		default:
			break;
		}
	}


    @OnClick(R.id.v_allcomment)
    public void startOpenComment(View v)
    {
    	// Opens the screen for writing a new top-level comment on the same goods.
    	CommentActivity.startActivity(this, goodsid);
    }
	
	
			

	// ===================评论==========
	InputMethodManager inputMethodManager = null;
	EvaluationModel mEvaluationModel = new EvaluationModel();
	/**
	 * Comment being replied to: set by showComment, cleared by hideComment, and its geval_id is
	 * read by commit.
	 */
	private EvaluationModel adapterModel = null;

	/**
	 * Runs its setup only once, on the first show or hide: it fetches the input method service and
	 * makes the keyboard's Send action call commit. Returning true consumes every editor action,
	 * Send or not.
	 */
	void initComment() {

		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			et_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {

					if (actionId == EditorInfo.IME_ACTION_SEND) {
						commit();
					}

					return true;
				}
			});
		}
	}

	/**
	 * Clears old text, puts the target's nickname in the hint, shows the box, then focuses the
	 * field and forces the soft keyboard open. model.evaler_info must be non-null.
	 */
	void showComment(EvaluationModel model) {
		adapterModel = model;
		initComment();

		et_edit.setText("");
		et_edit.setHint("回复  " + model.evaler_info.member_nick + ":");
		ll_edit.setVisibility(View.VISIBLE);

		et_edit.setFocusable(true);
		et_edit.setFocusableInTouchMode(true);
		et_edit.requestFocus();
		inputMethodManager.showSoftInput(et_edit, InputMethodManager.SHOW_FORCED);

	}

	void hideComment() {
		adapterModel = null;
		initComment();

		try {
			// getCurrentFocus can be null when nothing has focus; the resulting exception is
			// caught, so the box is still hidden below.
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ll_edit.setVisibility(View.GONE);
	}


	@OnClick({	R.id.v_edit,
					R.id.btn_commit})
	public void onClick(View v) {
		// A tap on v_edit, the area outside the box, closes it; the commit button sends the reply.
		switch (v.getId()) {
			case R.id.v_edit:
				hideComment();
				break;
			case R.id.btn_commit:
				commit();
				break;
			default:
				break;
		}
	}


	
	/**
	 * Asks for a login first; needs a target set by showComment. On success the box closes and the
	 * list reloads from page 1 so the new reply shows; on failure the text stays in place.
	 */
	private void commit() {
		if (!isLoginPager()) return;
		// Sends the logged-in member's key, the goods id, the target's geval_id and the typed
		// text.
		new EvaluationModel().RespondsComment(DatasStore.getCurMember().key,
				goodsid, adapterModel.geval_id, et_edit.getText().toString(),
				new BaseModel.BaseModelIB() {

					@Override
					public void successful(Object obj) {
						System.out.println("回复完成");
						hideComment();
						updateData(true);
					}

					@Override
					public void failed(ResultsModel resultsModel) {
						System.out.println("回复失败");
					}

					@Override
					public void StartOp() {
						System.out.println("回复开始");
					}
				});
	}

}

/*
 * Shows one comment with its author's details at the top and a paged list of replies to it, plus a
 * reply box. startActivtiy passes the comment under "info" and the goods id under "id". onCreate
 * fills the header from that comment, then initListView wires pull refresh and load-more and loads
 * page 1. Here updateData moves page forward before the request and steps it back on failure. A
 * reply targets either the header comment, via the reply link, or a tapped reply, via item click.
 * A successful reply reloads page 1.
 */
package com.torrato.yiyi.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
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
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.EvaluationModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.home.adapter.CommentChildAdapter;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.List;

@ContentView(R.layout.yj_activity_allcommentchild)
public class AllCommentChildActivity extends BaseActivity {

	@ViewInject(R.id.dropDownListView)
	private DropDownListView mDropDownListView;
	@ViewInject(R.id.ptrFrame)
	private PtrClassicFrameLayout ptrFrame;
	@ViewInject(R.id.loadView)
	private LoadingView loadView;

	@ViewInject(R.id.iv_userImg)
	private ImageView iv_userImg;
	@ViewInject(R.id.tv_commentContent)
	private TextView tv_commentContent;
	@ViewInject(R.id.tv_commentTime)
	private TextView tv_commentTime;

	// 发布人信息
	@ViewInject(R.id.tv_userName)
	private TextView tv_userName;
	@ViewInject(R.id.sexIcon)
	private ImageView sexIcon;
	@ViewInject(R.id.vipIcon)
	private ImageView vipIcon;
	@ViewInject(R.id.tv_userMiaoShu)
	private TextView tv_userMiaoShu;



	private CommentChildAdapter adapter;
	private EvaluationModel mInfo;
	private int page;
	/**
	 * Stays -1 when the intent has no "id" extra; it is only used when posting a reply.
	 */
	private int goodsid=-1;

	/**
	 * Tapping a reply row makes that reply the target of the reply box.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			showComment((EvaluationModel)adapter.getItem(position));
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		// Reads the comment object put under "info" by startActivtiy; the launching intent must
		// carry extras, or getExtras() returns null here.
		mInfo = (EvaluationModel) getIntent().getExtras().get("info");
		goodsid= getIntent().getIntExtra("id",goodsid);

		BitmapUtils bit = new BitmapUtils(this);
		// 发布人信息
		MemberModel member = mInfo.evaler_info;
		// Concatenating with "" turns a null avatar or nickname into the text "null" rather than
		// passing null.
		bit.display(iv_userImg, member.member_avatar + "");
		tv_userName.setText(member.member_nick + "");
		// A member_sex of 1 shows the women icon; any other value shows the men icon.
		if (1 == member.member_sex)
			sexIcon.setImageResource(R.drawable.wu_icon_women);
		else
			sexIcon.setImageResource(R.drawable.wu_icon_men);

		// The VIP icon shows only when member_is_vip is exactly 1.
		if (member.member_is_vip == 1)
			vipIcon.setVisibility(View.VISIBLE);
		else
			vipIcon.setVisibility(View.GONE);

		tv_userMiaoShu.setText(member.member_career);

		// 评论的具体内容
		tv_commentTime.setText(mInfo.geval_addtime);
		tv_commentContent.setText(mInfo.geval_content);

		initListView();
	}

	/**
	 * The extra keys here must match the ones onCreate reads.
	 */
	public static void startActivtiy(Context c, EvaluationModel info,int goodsid)
	{
		Intent intent = new Intent(c, AllCommentChildActivity.class);
		intent.putExtra("info", info);
		intent.putExtra("id", goodsid);
		c.startActivity(intent);
	}

	@OnClick(R.id.tv_commentHUiFu)
	public void tv_commentHUiFu(View v)
	{
		// The reply link targets the header comment itself.
		showComment(mInfo);
	}


	/**
	 * The adapter gets the item-click listener so rows can open the reply box. The final
	 * updateData(true) makes the first request.
	 */
	private void initListView() {
		adapter = new CommentChildAdapter(this,onItemClickListener);

		ptrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				updateData(true);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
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
		updateData(true);
	}



	/**
	 * Worked example: after page 1 loads, a bottom load raises page to 2 before requesting. If
	 * that fails, failed lowers it back to 1, so the next bottom load asks for page 2 again.
	 */
	private void updateData(final boolean isClear) {
		if(isClear)
			page = 1;
		else
			page++;

		BaseModel.BaseModelIB bb = new BaseModel.BaseModelIB() {

			@SuppressWarnings("unchecked")
			@Override
			public void successful(Object obj) {

				List<EvaluationModel> list = (List<EvaluationModel>) obj;
				if (isClear) {
					ptrFrame.refreshComplete();
					adapter.setLists(list);
					mDropDownListView.setAdapter(adapter);
				} else {
					mDropDownListView.onBottomComplete();
					adapter.addLists(list);
				}

				// An empty or null page only turns off load-more; unlike the list screen, page has
				// already moved past it.
				if (list != null && list.size() > 0) {
					mDropDownListView.setHasMore(true);
				}else
					mDropDownListView.setHasMore(false);

				updateLoadView();
			}


			@Override
			public void failed(ResultsModel resultsModel) {
				// Undoes the increment. A failed clearing load leaves page at 0, and the next
				// bottom load raises it back to 1.
				page--;
				updateLoadView();
				ToastUtil.showToast(resultsModel.getErrorMsg());
			}

			@Override
			public void StartOp() {

			}
		};

		// Requests the header comment's replies by its geval_id; the goods id is not part of this
		// request.
		mInfo.getAllResponds(mInfo.geval_id, page,bb);
	}

	/**
	 * Shows the no-data state in place of the list when the adapter has no rows.
	 */
	private void updateLoadView() {
		if (adapter != null && adapter.getCount() > 0) {
			loadView.setVisibility(View.GONE);
			mDropDownListView.setVisibility(View.VISIBLE);
		} else {
			loadView.setVisibility(View.VISIBLE);
			mDropDownListView.setVisibility(View.GONE);
			loadView.noData();
		}
	}



	// ===================评论==========
	InputMethodManager inputMethodManager = null;
	EvaluationModel mEvaluationModel = new EvaluationModel();
	/**
	 * Target of the reply box: set by showComment, cleared by hideComment, read by commit.
	 */
	private EvaluationModel adapterModel = null;

	@ViewInject(R.id.v_edit)
	private View 		v_edit;
	@ViewInject(R.id.ll_edit)
	private View 		ll_edit;
	@ViewInject(R.id.et_edit)
	private EditText 	et_edit ;


	/**
	 * Runs once: fetches the input method service and makes the keyboard Send action call commit.
	 * Returning true consumes every editor action.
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
	 * Needs model.evaler_info non-null for the hint; it clears the text, shows the box and forces
	 * the keyboard open.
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
			// getCurrentFocus may return null; the exception is caught so the box still closes.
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
	 * Asks for a login first and needs adapterModel set by showComment. The reply goes to that
	 * comment's geval_id; on success the box closes and replies reload from page 1. On failure the
	 * failure is only logged and the text stays.
	 */
	private void commit() {
		if (!isLoginPager()) return;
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

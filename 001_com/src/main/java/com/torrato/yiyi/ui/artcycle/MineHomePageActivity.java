/*
 * Shows a member's home page: a header with the profile, follow controls and four works showcases
 * sits above a list of that member's posts, with an inline comment bar and a share action.
 * member_id decides the mode: 0 means the logged-in user's own page, and any other value means
 * another member's page. onCreate picks the starting MemberModel, builds the views in initView and
 * initUI and fills them with initData. getPersonalDatas then fetches fresh data, and its callback
 * replaces memberModel and refills both the header and the items list behind MineHomeAdapter.
 * Follower lists are turned into letter-sectioned lists by AsyCity and passed on to
 * FansDoubleActivity.
 */
package com.torrato.yiyi.ui.artcycle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.wu.view.ResizeLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrClassicFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrDefaultHandler;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrHandler;
import com.torrato.yiyi.common.framework.UmengSingleton;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel.BaseModelIB;
import com.torrato.yiyi.model.DynamicLogModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.system.MyApplication;
import com.torrato.yiyi.ui.artcycle.adapter.MineHomeAdapter;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.collect.MineCollectHhActivity;
import com.torrato.yiyi.ui.mine.collect.MineCollectYcActivity;
import com.torrato.yiyi.ui.mine.collect.MineCollectYxActivity;
import com.torrato.yiyi.ui.mine.collect.MineCollectZlActivity;
import com.torrato.yiyi.ui.mine.login.bean.City;
import com.torrato.yiyi.ui.publish.ar.OriginalActivity;
import com.torrato.yiyi.ui.publish.ar.PaintingActivity;
import com.torrato.yiyi.ui.publish.ar.VideoActivity;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MineHomePageActivity extends BaseActivity implements OnClickListener
{
	/**
	 * These are the values carried in msg.arg1 of MSG_RESIZE messages: BIGGER when the root
	 * layout's new height is not below the old one, SMALLER when it shrank.
	 */
	private static final int					BIGGER		= 1;
	private static final int					SMALLER		= 2;
	private static final int					MSG_RESIZE	= 1;

	TitleView									titleView;
	@InjectView(R.id.img_right)
	ImageView									img_right;
	private DropDownListView					listView;

	private MineHomeAdapter						adapter;
	/**
	 * Passed to MineHomeAdapter in initUI; setupView and deleteDynamicLog change this list in
	 * place and then notify the adapter.
	 */
	private List<DynamicLogModel>				items		= new ArrayList<>();
	/**
	 * Stays 1 throughout this class, so every setupView call with data replaces items instead of
	 * appending to them.
	 */
	private int									curPage		= 1;
	private String								TAG			= "MineHomePageActivity";

	private ImageView							mt_userImg;
	/** 名字*/
	private TextView							mt_name;
	/**地点、行业*/
	private TextView							mt_city;
	private TextView							mt_job;
	/**个人描述*/
	private TextView							mt_ds;
	/**动态*/
	private TextView							user_dynamics;
	/**二维码*/
	private View								mt_imgqr;
	private ImageView							imagePaint, imageExhibition, imageVedio, imageOriginal;
	RelativeLayout								other_email_fan;
	ImageView									email;

	MemberModel									memberModel;
	/**
	 * 0 means the logged-in user's own page, and onCreate also maps the user's own id to 0. Any
	 * other value is the viewed member and takes precedence over memberModel.member_id in
	 * getPersonalDatas.
	 */
	int											member_id;
	Button										actionAttention;
	/**
	 * Chat user name copied from the model in initData; the email icon opens a chat only when it
	 * is set and this is another member's page.
	 */
	private String								hX_userName;
	private LinearLayout						ll_userInfo;
	/**
	 * Header layout inflated in initView and added to listView; initUiByOther refills it each time
	 * initData runs.
	 */
	View																								heard;
	/**
	 * Set on meToattentionBtn on another member's page. It fetches member_attention_list for
	 * member_id and, if the list is non-empty, sections it in AsyCity with METO; an empty list
	 * only shows a toast.
	 */
	private OnClickListener															meToattention	= new OnClickListener() {
																																		@Override
																																		public void onClick(View v)
																																		{
																																			 
																																				memberModel.member_attention_list(member_id,new BaseModelIB() {
																																					
																																					@Override
																																					public void successful(Object o)
																																					{
																																						dismissdialog();
																																						// A result that is not a list is ignored once the
																																						// dialog is closed.
																																						if (o != null && o instanceof ArrayList)
																																						{
																																							@SuppressWarnings("unchecked")
																																							ArrayList<MemberModel> arrayList = (ArrayList<MemberModel>) o;
																																							if(arrayList.size()!=0){
																																								new AsyCity(METO).execute(arrayList);
																																							}else{
																																								ToastUtil.showToast("没有关注列表！");
																																							}
																																						}
																																						
																																					}
																																					
																																					@Override
																																					public void failed(ResultsModel rm)
																																					{
																																						dismissdialog();
																																						ToastUtil.showToast(rm.getErrorMsg());
																																					}
																																					
																																					@Override
																																					public void StartOp()
																																					{
																																						showDialog("获得关注");
																																					}
																																				});
																																	
																																		}
																																	};

	// 我的关注
	private static final int														METO			= 1;
	// 关注我的
	private static final int														ATTENTION		= 2;
	/**
	 * Same flow as meToattention but for attention_me_list, sectioned with ATTENTION so that
	 * AsyCity takes friend_frommid as each entry's id.
	 */
	private OnClickListener	attentionTome = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
		
				memberModel.attention_me_list(member_id,new BaseModelIB() {

					@Override
					public void successful(Object o)
					{
						dismissdialog();
						if (o != null && o instanceof ArrayList)
						{
							@SuppressWarnings("unchecked")
							ArrayList<MemberModel> arrayList = (ArrayList<MemberModel>) o;
							if(arrayList.size()!=0){
								new AsyCity(ATTENTION).execute(arrayList);
							}else{
								ToastUtil.showToast("没有关注列表！");
							}
							
						}
						
					}
					
					@Override
					public void failed(ResultsModel rm)
					{
						dismissdialog();
						ToastUtil.showToast(rm.getErrorMsg());
					}
					
					@Override
					public void StartOp()
					{
						showDialog("获得关注");
					}
				});
	
		}
	};
	private LoadingView					loadView;
	private PtrClassicFrameLayout				ptrFrame;
	View										art_feed_lay;
	EditText									artFeedEdit;
	private Button								artFeedButton;
	/**
	 * Built with the no-argument Handler constructor during field initialization, so it handles
	 * messages on the looper of the thread that creates the activity, which is the main thread.
	 */
	private InputHandler						mHandler	= new InputHandler();
	ResizeLayout								resizeLayout;
	private int									curTat;
	/**
	 * Target of the next comment; set by the adapter's showFeed callback and sent by feedArtCycle.
	 */
	int											trace_id, taget_comment_id;

	/**
	 * Order matters here. ButterKnife.inject must run before initView makes img_right visible.
	 * memberModel must be chosen before initView, because initUiByOther reads it there. initView
	 * must create listView and heard before initUI and initData use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wu_uhome_activity);
		ButterKnife.inject(this);
		// Without a login the page closes and none of the views below are set up.
		if (!isLoginPager())
		{
			finishActivity();
		}
		else
		{
			memberModel = DatasStore.getCurMember();
			member_id = getIntent().getIntExtra("member_id", 0);
			// Example: a current user with id 42 opening a page with member_id 42 gets member_id 0
			// and sees the own-page layout, while member_id 7 stays 7.
			if (member_id != 0)
			{
				if (member_id == memberModel.member_id)
				{
					member_id = 0;
				}
			}
			// With serTag the viewed member is rebuilt from individual extras instead of from the
			// bean JSON.
			boolean serTag = getIntent().getBooleanExtra("serTag", false);
			if (serTag)
			{
				memberModel = new MemberModel();
				memberModel.member_id = getIntent().getIntExtra("member_id", 0);
				memberModel.member_nick = getIntent().getStringExtra("member_nick");
				memberModel.is_friend = getIntent().getIntExtra("is_friend", 0);
				memberModel.member_cityname = getIntent().getStringExtra("member_cityname");
				memberModel.member_career = getIntent().getStringExtra("member_career");
				memberModel.member_profile = getIntent().getStringExtra("member_profile");
				memberModel.member_avatar = getIntent().getStringExtra("member_avatar");
				memberModel.key = getIntent().getStringExtra("key");
			
			}
			else if (member_id != 0)
			{
				// This is the bean JSON written by startActivity. If it is absent, memberModel
				// stays the current user until getPersonalDatas returns.
				String jsonStr = getIntent().getStringExtra("bean");
				if (!StringUtil.isEmpty(jsonStr))
				{
					memberModel = (MemberModel) new MemberModel().fromJson(jsonStr);
				}
			}
			initView();
			initUI();
			initData(memberModel);
			EventBus.getDefault().registerSticky(this);
			getPersonalDatas(memberModel);

		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Loads the profile and posts for member_id when it is non-zero, otherwise for
	 * model.member_id, passing the current user's id as the viewer. Example: on another member's
	 * page, member_id 7 is used even when model is the current user, as after a comment in
	 * feedArtCycle. Success replaces memberModel with the result, rebuilds the list via setupView
	 * from its trace field and refills the header; both outcomes end the pull-to-refresh.
	 */
	private void getPersonalDatas(MemberModel model)
	{
		int userId = model.member_id;
		if(member_id!=0){
			userId = member_id;
		}
		Log.e(TAG, "member_id = " +member_id+", model.member_id = "+model.member_id);
		memberModel.getPersonalDatas(userId, DatasStore.getCurMember().member_id, new BaseModelIB() {

			@Override
			public void successful(Object o)
			{

				dismissdialog();
				if (ptrFrame != null)
				{
					ptrFrame.refreshComplete();
				}
				if (o != null && o instanceof MemberModel)
				{
					memberModel = (MemberModel) o;
					setupView(memberModel.trace);
					initData(memberModel);
				}
			}

			@Override
			public void failed(ResultsModel rm)
			{

				dismissdialog();
				if (ptrFrame != null)
				{
					ptrFrame.refreshComplete();
				}
				ToastUtil.showToast(rm.getErrorMsg());
			}

			@Override
			public void StartOp()
			{
				// The full-page loader appears only when nothing is listed yet, so a refresh keeps
				// the existing posts visible.
				if (items.size() == 0)
				{
					loadView.setVisibility(View.VISIBLE);
					loadView.loading();
				}
				showDialog();
			}
		});
	}

	/**
	 * Fills the header for model. On another member's page it shows the follow toggle and the
	 * counts, hides the QR entry and wires both follower list buttons. On every page it sets the
	 * resume, the VIP and sex icons and the four works frames. It also stores user_dynamics, which
	 * setupView and deleteDynamicLog use later, so it must first run from initView before any data
	 * arrives.
	 */
	private void initUiByOther(View v, MemberModel model)
	{
		if (member_id != 0)
		{
			actionAttention.setVisibility(View.VISIBLE);
			v.findViewById(R.id.mt_imgqr).setVisibility(View.GONE);
			v.findViewById(R.id.mt_imgqr_arrow).setVisibility(View.GONE);
			actionAttention.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					final MemberModel meUser = DatasStore.getCurMember();
					// is_friend 1 means the member is already followed, so the click unfollows;
					// otherwise it follows. On success the flag is flipped locally and the button
					// text updated without a reload.
					if (model.is_friend == 1)
					{
						model.cancelAttention(meUser.key, model.member_id, new BaseModelIB() {
							@Override
							public void successful(Object object)
							{
								dismissdialog();
								model.is_friend = 0;
								changeText(model);
							}

							@Override
							public void failed(ResultsModel rm)
							{
								dismissdialog();
								ToastUtil.showToast(rm.getErrorMsg());
							}

							@Override
							public void StartOp()
							{
								showDialog("取消关注");
							}
						});
					}
					else
					{
						model.addAttention(meUser.key, model.member_id, new BaseModelIB() {
							@Override
							public void successful(Object object)
							{
								dismissdialog();
								model.is_friend = 1;
								changeText(model);
							}

							@Override
							public void failed(ResultsModel rm)
							{
								dismissdialog();
								ToastUtil.showToast(rm.getErrorMsg());
							}

							@Override
							public void StartOp()
							{
								showDialog("添加关注");
							}
						});
					}
				}
			});
			changeText(model);
			TextView attentionTomeNumber = (TextView) v.findViewById(R.id.attentionTomeNumber);
			TextView meToattentionNumber = (TextView) v.findViewById(R.id.meToattentionNumber);
			meToattentionNumber.setText((model.member_attention_count == 0 ? 0 : model.member_attention_count) + "");
			attentionTomeNumber.setText((model.attention_me_count == 0 ? 0 : model.attention_me_count) + "");
			TextView meToattentionBtn = (TextView) v.findViewById(R.id.meToattentionBtn);
			TextView attentionTomeBtn = (TextView) v.findViewById(R.id.attentionTomeBtn);

			meToattentionBtn.setOnClickListener(meToattention);
			attentionTomeBtn.setOnClickListener(attentionTome);
		}
		// The resume text and its colour change only when a resume is present; otherwise the
		// layout's default stays.
		TextView user_lv =(TextView)v.findViewById(R.id.user_lv);
		if(model.member_personal_resume!=null){
			user_lv.setText(model.member_personal_resume);
			user_lv.setTextColor(getResources().getColor(R.color.titleText));
		}
		View hhxl_frame = v.findViewById(R.id.hhxl_frame);
		View zlxl_frame = v.findViewById(R.id.zlxl_frame);
		View yxxl_frame = v.findViewById(R.id.yxxl_frame);
		View ycxl_frame = v.findViewById(R.id.ycxl_frame);
		TextView user_works =(TextView)v.findViewById(R.id.user_works);
		ImageView vipIcon = (ImageView) v.findViewById(R.id.vipIcon);
		ImageView sexIcon = (ImageView) v.findViewById(R.id.sexIcon);
		if (model.member_is_vip == 1)
		{
			vipIcon.setVisibility(View.VISIBLE);
		}
		if (1 == model.member_sex)
		{
			sexIcon.setImageResource(R.drawable.wu_icon_women);
		}
		else
		{
			sexIcon.setImageResource(R.drawable.wu_icon_men);
		}
		// Each showcase frame is shown only when the model has that item. Any item that is present
		// hides user_works and loads its image via fillPic into the image view looked up in
		// initView.
		if(model.art!=null){
			hhxl_frame.setVisibility(View.VISIBLE);
			user_works.setVisibility(View.GONE);
			fillPic(model.art.goods_image, imagePaint);
		}else{
			hhxl_frame.setVisibility(View.GONE);
		}
		if(model.video!=null){
			yxxl_frame.setVisibility(View.VISIBLE);
			user_works.setVisibility(View.GONE);
			fillPic(model.video.goods_image, imageVedio);
		}else{
			yxxl_frame.setVisibility(View.GONE);
		}
		if(model.clothes!=null){
			ycxl_frame.setVisibility(View.VISIBLE);
			user_works.setVisibility(View.GONE);
			fillPic(model.clothes.goods_image, imageOriginal);
		}else{
			ycxl_frame.setVisibility(View.GONE);
		}
		if(model.exhibition!=null){
			zlxl_frame.setVisibility(View.VISIBLE);
			user_works.setVisibility(View.GONE);
			fillPic(model.exhibition.activity_banner, imageExhibition);
		}else{
			zlxl_frame.setVisibility(View.GONE);
		}
		
		user_dynamics = (TextView)v.findViewById(R.id.user_dynamics);
	}

	/**
	 * Text and size mark the state: is_friend 1 gives the unfollow label at 12sp, and anything
	 * else gives the follow label at 14sp, since setTextSize takes sp.
	 */
	private void changeText(MemberModel model)
	{
		if (model.is_friend == 1)
		{
			actionAttention.setText("取消关注");
			actionAttention.setTextSize(12);
		}
		else
		{
			actionAttention.setText("关注");
			actionAttention.setTextSize(14);
		}
	}

	/**
	 * Receives MemberModel events posted with tag userlogintag and reloads the page from that
	 * model, still subject to member_id as in getPersonalDatas.
	 */
	@Subscriber(tag = "userlogintag")
	private void isLogin(MemberModel model)
	{
		getPersonalDatas(model);
	}

	/**
	 * Builds the adapter over items and wires the comment-bar callbacks. On the own page only, it
	 * also wires post deletion behind a confirm dialog. It then sets pull-to-refresh to reload via
	 * getPersonalDatas, which needs listView from initView.
	 */
	private void initUI()
	{
		ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
		loadView = (LoadingView) findViewById(R.id.loadView);
		boolean isMe = member_id == 0;
		// Only your own page gets delete buttons on the traces.
		adapter = new MineHomeAdapter(this, items, new MineHomeAdapter.ItemListener() {
			@Override
			public void showFeed(int trace_id, int taget_comment_id)
			{
				MineHomePageActivity.this.trace_id = trace_id;
				MineHomePageActivity.this.taget_comment_id = taget_comment_id;
				artFeedEdit.requestFocus();
				changeInput();
				art_feed_lay.setVisibility(View.VISIBLE);
			}

			@Override
			public void hideFeed()
			{
				art_feed_lay.setVisibility(View.GONE);
			}
		}, isMe);
		if (isMe)
		{
			adapter.setOnDeleteListener(new MineHomeAdapter.DeleteListener() {
				@Override
				public void delete(final DynamicLogModel model)
				{
					new AlertDialog.Builder(MineHomePageActivity.this).setTitle("删除动态").setMessage("确定要删除这条动态吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							deleteDynamicLog(model);
						}
					}).show();
				}
			});
		}
		listView.setAdapter(adapter);
		// The list has no paging: loading more is turned off and its footer removed.
		listView.setHasMore(false);
		listView.removeFooterView(listView.getFooterLayout());
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				getPersonalDatas(memberModel);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
			{
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});
	}

	/**
	 * 
	 * 切换软键盘
	 */
	private void changeInput()
	{
		// toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Sends the comment text for trace_id and taget_comment_id, and does nothing when logged out
	 * or when the text is empty. The button is disabled while the request runs and re-enabled on
	 * either outcome.
	 */
	private void feedArtCycle()
	{
		if (isLoginPager())
		{
			final String comment_content = artFeedEdit.getText().toString();
			if (!StringUtil.isEmpty(comment_content))
			{
				// This local shadows the memberModel field and holds the current user. The reload
				// after success still targets the viewed page, because getPersonalDatas prefers a
				// non-zero member_id.
				MemberModel memberModel = DatasStore.getCurMember();
				DynamicLogModel model = new DynamicLogModel();
				model.commentDynamicLog(memberModel.key, trace_id, taget_comment_id, comment_content, new BaseModelIB() {

					@Override
					public void successful(Object object)
					{
						artFeedButton.setText("提交");
						artFeedButton.setEnabled(true);
						getPersonalDatas(memberModel);
					}

					@Override
					public void failed(ResultsModel rm)
					{
						artFeedButton.setText("提交");
						artFeedButton.setEnabled(true);
						if (rm != null)
						{
							if (!StringUtil.isEmpty(rm.getErrorMsg()))
							{
								ToastUtil.showToast(rm.getErrorMsg());
							}
						}
					}

					@Override
					public void StartOp()
					{
						artFeedButton.setText("提交...");
						artFeedButton.setEnabled(false);
					}
				});
			}
		}
	}

	/**
	 * Writes the model into the header views, then re-runs initUiByOther for the parts that depend
	 * on the model.
	 */
	private void initData(MemberModel model)
	{
		mt_name.setText(model.member_nick);
		// 4 and 0 are the values of View.INVISIBLE and View.VISIBLE. The city row keeps its space
		// while hidden, and it is hidden only when both city and career are null.
		if (model.member_cityname == null && model.member_career == null)
		{
			mt_city.setVisibility(4);
		}
		else
		{
			mt_city.setText(model.member_cityname);
			mt_job.setText(model.member_career);
			mt_city.setVisibility(0);
		}
		mt_ds.setText(model.member_profile);
		// A null, empty or default-portrait URL shows the bundled avatar. Otherwise Picasso loads
		// the URL, bypassing its memory cache.
		if (model.member_avatar == null || StringUtil.isEmpty(model.member_avatar) || model.member_avatar.contains("default_user_portrait"))
		{
			mt_userImg.setBackgroundResource(R.drawable.default_avatar);
		}
		else
		{
			Picasso.with(this).load(model.member_avatar).placeholder(R.drawable.wu_ic_pic_normal).error(R.drawable.wu_image_download_failure).skipMemoryCache().into(mt_userImg);
		}
		mt_imgqr.setOnClickListener(this);
		hX_userName = model.HX_userName;
		if (heard != null)
			initUiByOther(heard, model);
		// Only another member's page gets a title of the form nick + 的主页; the own page keeps the
		// layout's title.
		if (member_id != 0)
		{
			titleView.setTilte(model.member_nick + "的主页");
		}
	}

	/**
	 * Looks up and wires the header and comment-bar views. The header is inflated with no parent
	 * and added as the list's header view, so its children are found through heard rather than
	 * through the activity.
	 */
	private void initView()
	{
		titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setImageResourceRight(R.drawable.artcycle_msg);
		titleView.setActivityRight(View.GONE);
		img_right.setVisibility(View.VISIBLE);
		listView = (DropDownListView) findViewById(R.id.listView);

		heard = LayoutInflater.from(this).inflate(R.layout.wu_uhome_top, null);
		// 关注按钮
		actionAttention = (Button) heard.findViewById(R.id.actionAttention);
		other_email_fan = (RelativeLayout) heard.findViewById(R.id.other_email_fan);
		if (member_id != 0)
		{
			other_email_fan.setVisibility(View.VISIBLE);
		}
		email = (ImageView) heard.findViewById(R.id.email);
		email.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// On another member's page with a known chat name this opens a chat through
				// EnterHX; in every other case it opens ArtcycleMessageActivity.
				if (member_id != 0 && hX_userName != null)
				{
					MyApplication.getInstance().getThtHuanXin().EnterHX(MineHomePageActivity.this, hX_userName, false, null);
				}
				else
				{
					jump(ArtcycleMessageActivity.class);
				}
			}
		});
		// Runs before mt_name is looked up, so initUiByOther must not touch it here. The image
		// views that its fillPic calls load into are looked up first.
		imagePaint = (ImageView) heard.findViewById(R.id.img_paint);
		imageExhibition = (ImageView) heard.findViewById(R.id.img_exhibition);
		imageVedio = (ImageView) heard.findViewById(R.id.img_vedio);
		imageOriginal = (ImageView) heard.findViewById(R.id.img_original);
		initUiByOther(heard, memberModel);
		mt_name = (TextView) heard.findViewById(R.id.mt_name);
		mt_city = (TextView) heard.findViewById(R.id.mt_city);
		mt_job = (TextView) heard.findViewById(R.id.mt_job);
		mt_ds = (TextView) heard.findViewById(R.id.mt_ds);
		mt_imgqr = heard.findViewById(R.id.mt_imgqr);
		mt_userImg = (ImageView) heard.findViewById(R.id.mt_userImg);
		ll_userInfo = (LinearLayout) heard.findViewById(R.id.ll_userInfo);
		mt_userImg.setOnClickListener(this);
		ll_userInfo.setOnClickListener(this);
		heard.findViewById(R.id.h_newMessag).setOnClickListener(this);
		View hhxl_frame = heard.findViewById(R.id.hhxl_frame);
		View zlxl_frame = heard.findViewById(R.id.zlxl_frame);
		View yxxl_frame = heard.findViewById(R.id.yxxl_frame);
		View ycxl_frame = heard.findViewById(R.id.ycxl_frame);
		listView.addHeaderView(heard);
		hhxl_frame.setOnClickListener(this);
		zlxl_frame.setOnClickListener(this);
		yxxl_frame.setOnClickListener(this);
		ycxl_frame.setOnClickListener(this);
		art_feed_lay = findViewById(R.id.art_feed_lay);
		artFeedEdit = (EditText) findViewById(R.id.artFeedEdit);
		artFeedButton = (Button) findViewById(R.id.artFeedButton);
		artFeedButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				feedArtCycle();
			}
		});
		resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);
		// Example: a height going from 1200 to 700 sends SMALLER, and going from 700 back to 1200
		// sends BIGGER, after which InputHandler hides the comment bar.
		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh)
			{
				int change = BIGGER;
				if (h < oldh)
				{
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
	
	/**
	 * Shares this page using memberModel's share_url in the message and as the link, the nick in
	 * the title and the avatar URL as the image. It needs memberModel loaded with those fields.
	 */
	@OnClick(R.id.img_right)
	public void click(final View view)
	{
		UmengSingleton.getInstance().openShare(this, "赶紧进入我的主页看看吧！>>" +memberModel.share_url, memberModel.share_url, memberModel.member_nick + "的艺亦主页",new UMImage(this, memberModel.member_avatar));	
	}	

	/**
	 * Loads picUrl through ImageLoader.loadImage, which only delivers the bitmap, so viewp is set
	 * by hand on completion. Empty URLs, failures and cancels all leave viewp unchanged.
	 */
	private void fillPic(String picUrl, final ImageView viewp)
	{
		if (!StringUtil.isEmpty(picUrl))
		{
			ImageLoader.getInstance().loadImage(picUrl, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view)
				{
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{

					if (loadedImage != null)
					{
						Drawable drawable = new BitmapDrawable(loadedImage);
						viewp.setImageDrawable(drawable);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view)
				{

				}

			});
		}
	}

	/**
	 * Unlike the meToattention field, this lists via myAttentionList with the current user's key
	 * rather than member_id; the result goes through AsyCity with METO in the same way.
	 */
	public void meToattention(View v)
	{
		if (isLoginPager())
		{
			MemberModel memberModel = DatasStore.getCurMember();
			this.memberModel.myAttentionList(memberModel.key, new BaseModelIB() {

				@Override
				public void successful(Object o)
				{
					dismissdialog();
					if (o != null && o instanceof ArrayList)
					{
						@SuppressWarnings("unchecked")
						ArrayList<MemberModel> arrayList = (ArrayList<MemberModel>) o;
						if(arrayList.size()!=0){
							new AsyCity(METO).execute(arrayList);
						}else{
							ToastUtil.showToast("没有关注列表！");
						}
					}
					
				}
				
				@Override
				public void failed(ResultsModel rm)
				{
					dismissdialog();
					ToastUtil.showToast(rm.getErrorMsg());
				}
				
				@Override
				public void StartOp()
				{
					showDialog("获得关注");
				}
			});
		}
	}

	/**
	 * Counterpart for AttentionToMeList with the current user's key, sectioned with ATTENTION.
	 */
	public void attentionTome(View v)
	{
		if (isLoginPager())
		{
			MemberModel memberModel = DatasStore.getCurMember();
			this.memberModel.AttentionToMeList(memberModel.key, new BaseModelIB() {

				@Override
				public void successful(Object o)
				{
					dismissdialog();
					if (o != null && o instanceof ArrayList)
					{
						@SuppressWarnings("unchecked")
						ArrayList<MemberModel> arrayList = (ArrayList<MemberModel>) o;
						if(arrayList.size()!=0){
							new AsyCity(ATTENTION).execute(arrayList);
						}else{
							ToastUtil.showToast("没有关注列表！");
						}
					}
					
				}
				
				@Override
				public void failed(ResultsModel rm)
				{
					dismissdialog();
					ToastUtil.showToast(rm.getErrorMsg());
				}
				
				@Override
				public void StartOp()
				{
					showDialog("获得关注");
				}
			});
		}
	}

	/**
	 * Handles header clicks. On the own page (member_id 0), the avatar and info row open settings
	 * and the works frames open the publish screens. On another member's page, the avatar and info
	 * row do nothing, and the frames open that member's collection lists by memberModel.member_id.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.mt_userImg:
				if (member_id == 0)
					jump(UserSettingActivity.class);
				break;
			case R.id.mt_imgqr:
				jump(UserQrActivity.class);
				break;
			case R.id.ll_userInfo:
				if (member_id == 0)
					jump(UserSettingActivity.class);
				break;
			case R.id.hhxl_frame:
				if (member_id == 0)
				{
					PaintingActivity.startActivity(this);
				}
				else
				{
					Intent intent = new Intent(this, MineCollectHhActivity.class);
					intent.putExtra("member_id", memberModel.member_id);
					startActivity(intent);
				}
				break;
			// The exhibition frame opens the collection list on both pages, adding the nick only
			// for another member.
			case R.id.zlxl_frame:
				Intent intent = new Intent(this, MineCollectZlActivity.class);
				intent.putExtra("member_id", memberModel.member_id);
				if (member_id != 0)
				{
					intent.putExtra("member_nick", memberModel.member_nick);
				}
				startActivity(intent);
				break;
			case R.id.yxxl_frame:
				if (member_id == 0)
				{
					VideoActivity.startActivity(this);
				}
				else
				{
					Intent intent1 = new Intent(this, MineCollectYxActivity.class);
					intent1.putExtra("member_id", memberModel.member_id);
					startActivity(intent1);

				}
				break;
			case R.id.ycxl_frame:
				if (member_id == 0)
				{
					OriginalActivity.startActivity(this);
				}
				else
				{
					Intent intent1 = new Intent(this, MineCollectYcActivity.class);
					intent1.putExtra("member_id", memberModel.member_id);
					startActivity(intent1);
				}
				break;
			case R.id.h_newMessag:
				 // The last argument tells the list page whether this is the own page.
				 ListHomePageActivity.startActivity(this,memberModel, member_id==0);
				break;
		}
	}

	/**
	 * Null or empty data clears items and shows the user_dynamics empty text; otherwise items is
	 * refilled. In both cases loadView is hidden and the list shown before the adapter is
	 * notified.
	 */
	private void setupView(ArrayList<DynamicLogModel> datas)
	{
		if (datas != null && datas.size() > 0)
		{
			loadView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			user_dynamics.setVisibility(View.GONE);

			if (curPage == 1)
				items.clear();
			items.addAll(datas);
			loadView.noData();
		}
		else
		{
			items.clear();
			loadView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			user_dynamics.setVisibility(View.VISIBLE);
			
			loadView.noData();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Deletes the post on the server with the current user's key. It then removes the same model
	 * object from items and shows the empty text if none remain.
	 */
	private void deleteDynamicLog(final DynamicLogModel model)
	{
		model.deleteDynamicLog(DatasStore.getCurMember().key, model.trace_id, new BaseModelIB() {

			@Override
			public void successful(Object o)
			{
				dismissdialog();
				items.remove(model);
				adapter.notifyDataSetChanged();
				if (items == null || items != null && 1 > items.size())
				{
					user_dynamics.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void failed(ResultsModel rm)
			{
				dismissdialog();
				ToastUtil.showToast(rm.getErrorMsg());
			}

			@Override
			public void StartOp()
			{
				showDialog("删除动态");
			}
		});
	}

	/**
	 * Receives MSG_RESIZE from the resize listener: BIGGER hides the comment bar and SMALLER keeps
	 * it, while curTat records the last direction.
	 */
	private class InputHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_RESIZE:
					if (msg.arg1 == BIGGER)
					{
						curTat = BIGGER;
						art_feed_lay.setVisibility(View.GONE);
					}
					else
					{
						curTat = SMALLER;
					}
					break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Opens the page for item: its id goes into member_id and its JSON into bean, which onCreate
	 * parses back when serTag is absent.
	 */
	public static void startActivity(Activity act, MemberModel item)
	{
		Intent intent = new Intent(act, MineHomePageActivity.class);
		intent.putExtra("member_id", item.member_id);
		intent.putExtra("bean", item.toJson());
		act.startActivity(intent);
	}

	/*
	 * 接口---我的关注/关注我的
	 */
	class AsyCity extends AsyncTask<ArrayList<MemberModel>, Void, Void>
	{
		/**
		 * Holds METO or ATTENTION; it picks which id field becomes each City's location id and
		 * which title the next screen gets.
		 */
		private int	isMe;

		public AsyCity(int isMe)
		{
			this.isMe = isMe;
		}

		/**
		 * Wraps each member in a City, with the nick as name and friend_tomid (METO) or
		 * friend_frommid (otherwise) as location id. It sorts them by pinyin with comparator, then
		 * rebuilds newCities with a header entry before each new first letter and records the
		 * header indexes in sectionPos. Example: pinyins an, ao, bei give [全部, a-header, an, ao,
		 * b-header, bei] and sectionPos [0, 1, 4].
		 */
		@Override
		protected Void doInBackground(ArrayList<MemberModel>... params)
		{
			List<City> cities = new ArrayList<City>();
			@SuppressWarnings("unchecked")
			ArrayList<MemberModel> arrayList = params[0];
			if (arrayList != null && arrayList.size() > 0)
			{
				for (MemberModel model : arrayList)
				{
					City c = new City();
					c.setName(model.member_nick);
					if (isMe == METO)
					{
						c.setLocationId(model.friend_tomid + "");
					}
					else
					{
						c.setLocationId(model.friend_frommid + "");
					}
					c.setMemberModel(model);
					cities.add(c);
				}
			}
			// 按拼音排序
			Collections.sort(cities, comparator);
			// The output lists are activity fields reused across runs, so they are cleared first.
			newCities.clear();
			sectionPos.clear();
			// 处理带字母索引的list集合
			City pre = new City();
			pre.setType(3);
			pre.setName("全部");
			pre.setPinyin("qblpd");
			newCities.add(pre);
			sectionPos.add(newCities.indexOf(pre));
			for (City c : cities)
			{
				// A new group starts whenever the first pinyin letter differs from that of the
				// previous group's first City.
				if (pre != null && pre.getPinyin().charAt(0) == c.getPinyin().charAt(0))
				{
					newCities.add(c);
				}
				else
				{
					City temp = c.clone();
					temp.setType(3);
					newCities.add(temp);
					sectionPos.add(newCities.indexOf(temp));

					newCities.add(c);
					pre = c;
				}
			}
			return null;
		}

		/**
		 * Runs on the main thread after sectioning. It starts FansDoubleActivity with both lists
		 * as Serializable extras, a title chosen by isMe, and isMe itself.
		 */
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if (newCities != null && sectionPos != null)
			{
				Intent intent = new Intent(MineHomePageActivity.this, FansDoubleActivity.class);
				intent.putExtra("listn", (Serializable) newCities);
				intent.putExtra("lists", (Serializable) sectionPos);
				if (isMe == METO)
				{
					initTitleByIntent("我关注的", intent);
				}
				else
				{
					initTitleByIntent("关注我的", intent);
				}
				intent.putExtra("isme", isMe);
				startActivity(intent);
			}
		}

	}

	/**
	 * Orders City entries by their pinyin strings, and a pair counts as equal if either pinyin is
	 * null. Example: bei against an gives a positive result, so an sorts first.
	 */
	static Comparator<City> comparator = new Comparator<City>()
																{
																	@Override
																	public int compare(City lhs, City rhs)
																	{
																		int ret = 0;
																		String lhsPy = lhs.getPinyin();
																		String rhsPy = rhs.getPinyin();
																		if (lhsPy != null && rhsPy != null)
																		{
																			ret = lhsPy.compareTo(rhsPy);
																		}
																		return ret;
																	}
																};
	/**
	 * Filled by AsyCity.doInBackground and read in onPostExecute; sectionPos holds the indexes of
	 * the header entries within newCities.
	 */
	List<Integer>			sectionPos	= new ArrayList<Integer>();
	List<City>				newCities	= new ArrayList<City>();

	 
}

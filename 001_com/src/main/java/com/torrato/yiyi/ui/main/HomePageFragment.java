/*
 * Shows a member's home tab: a list header with profile details, follow counts and works entries,
 * followed by that member's activity feed with pull-to-refresh, inline commenting and deletion.
 * onActivityCreated builds the header and list, registers for sticky EventBus events, then loads
 * data; getPersonalDatas fetches the member, and on success setupView fills the shared items list
 * while initData and initUiByOther refresh the header. The field member_id picks the mode: zero is
 * the signed-in user's own page, anything else another member's page, which changes click targets
 * and the title. Follow lists are grouped by pinyin in a background AsyncTask and passed to
 * FansDoubleActivity. Keyboard resizes go through a Handler that hides the comment bar when the
 * layout grows again.
 */
package com.torrato.yiyi.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.wu.view.ResizeLayout;
import com.torrato.yiyi.base.wu.view.ResizeLayout.OnResizeListener;
import com.torrato.yiyi.base.wu.view.ptr.PtrClassicFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrDefaultHandler;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrHandler;
import com.torrato.yiyi.common.framework.UmengSingleton;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.LoadingProgressDialog;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel.BaseModelIB;
import com.torrato.yiyi.model.CommentsModel;
import com.torrato.yiyi.model.DynamicLogModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.system.MyApplication;
import com.torrato.yiyi.ui.artcycle.ArtcycleMessageActivity;
import com.torrato.yiyi.ui.artcycle.FansDoubleActivity;
import com.torrato.yiyi.ui.artcycle.ListHomePageActivity;
import com.torrato.yiyi.ui.artcycle.UserQrActivity;
import com.torrato.yiyi.ui.artcycle.UserSettingActivity;
import com.torrato.yiyi.ui.artcycle.adapter.MineHomeAdapter;
import com.torrato.yiyi.ui.artcycle.adapter.MineHomeAdapter.DeleteListener;
import com.torrato.yiyi.ui.artcycle.adapter.MineHomeAdapter.ItemListener;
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

/**
 * @title:{首页——会话/主页界面}
 */
public class HomePageFragment extends Fragment implements OnClickListener{

	private View rootView;
	TitleView titleView;
	@ViewInject(R.id.img_right)
	private ImageView img_right; 
	@ViewInject(R.id.tv_count_indicator)
	private TextView tv_message_count_indicator; // 消息总数
	
	
	private TextView mt_name;
	private TextView mt_city;	
	private View mt_imgqr;
	private TextView mt_job;
	private TextView mt_ds;
	private ImageView mt_userImg;
	private LinearLayout ll_userInfo;// 用户信息部分布局
	private DropDownListView listView;
	
	private PtrClassicFrameLayout ptrFrame;
	private LoadingView loadView;
	/**
	 * Passed to MineHomeAdapter as its data; every change here is followed by notifyDataSetChanged
	 * so the list redraws.
	 */
	private List<DynamicLogModel> items = new ArrayList<DynamicLogModel>();
	private MineHomeAdapter adapter;
	/**
	 * setupView clears items before adding while this is 1, so a reload replaces the feed instead
	 * of appending to it.
	 */
	private int curPage = 1;
	private TextView attentionTomeBtn;// 关注我的
	private TextView meToattentionBtn;// 我关注的

	private TextView user_dynamics;

	/**
	 * List header inflated from wu_uhome_top in initView; all profile, count and works views are
	 * looked up inside it rather than in rootView.
	 */
	View heard;

	TextView actionAttention;

	private ImageView sexIcon;
	private ImageView vipIcon;
	ImageView imagePaint;
	ImageView imageExhibition;
	ImageView imageVedio;
	ImageView imageOriginal;

	MemberModel memberModel;

	/**
	 * Intent extra key under which initTitleByIntent passes the next screen's title.
	 */
	String IntentTitle = "intenttitle";

	/**
	 * 会话用户
	 */
	private String hX_userName;
	
	private LoadingProgressDialog dialog;
	View art_feed_lay;
	EditText artFeedEdit;
	private Button artFeedButton;

	/**
	 * member_id of zero means the signed-in user's own page; trace_id and taget_comment_id hold
	 * the target chosen in showFeed until feedArtCycle sends the comment.
	 */
	int member_id, taget_comment_id, trace_id;

	ResizeLayout resizeLayout;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		 rootView = inflater.inflate(R.layout.wu_uhome_activity, null);
		// xUtils fills the @ViewInject fields and binds @OnClick methods from the inflated root,
		// so img_right and the count indicator are usable only after this call.
		ViewUtils.inject(this,rootView);
		return rootView;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cached member is read before initView because initUiByOther, called from initView,
		// reads its counts and works.
		memberModel = DatasStore.getCurMember();
		// initView must run before initUI: it looks up listView and the comment bar that initUI's
		// adapter callbacks use, and it adds the header before initUI sets the adapter, the order
		// older ListView versions require.
		initView();
		initUI();
		// Sticky registration delivers a login event posted before this fragment existed straight
		// to isLogin.
		EventBus.getDefault().registerSticky(this);
		getPersonalDatas(memberModel);
	}
	@Override
	public void onDestroyView() {
		// Unregistered here, paired with the registration in onActivityCreated, so events stop
		// reaching a fragment whose views are gone.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each return to the tab refreshes both the unread badge and the profile and feed, so
		// edits made in other screens show up.
		getMessagesCount(memberModel);
		MemberModel member = DatasStore.getCurMember();
		if (member != null) {
			getPersonalDatas(member);
		}
	}
	
	
	/**
	 * 获取新消息总数（评论、回复、关注）
	 * 
	 * @param model
	 */
	private void getMessagesCount(MemberModel model) {
		if (model != null) {
			CommentsModel commentsModel = new CommentsModel();
			commentsModel.getNewCounts(model.key, new BaseModelIB() {

				@Override
				public void successful(Object object) {

					CommentsModel cm = (CommentsModel) object;
					int amount = 0;
					// The badge shows the sum of new comments, replies and follows; for example 2
					// + 1 + 0 gives "3". A zero sum leaves the indicator as it was.
					amount = amount + cm.new_comments_num + cm.new_responds_num
							+ cm.new_attentions_num;
					if (amount > 0) {
						tv_message_count_indicator.setVisibility(View.VISIBLE);
						tv_message_count_indicator
								.setText(String.valueOf(amount));
					}

				}

				@Override
				public void failed(ResultsModel resultsModel) {

				}

				@Override
				public void StartOp() {

				}
			});
		}
	}

	/**
	 * 获取某一个人的所有相关的信息（记录 粉丝 关注。。。）
	 * 
	 * @param model
	 */
	private void getPersonalDatas(MemberModel model) {
		if (DatasStore.getCurMember() == null) return; // a login event reaching this tab after a log-out

		// A non-zero member_id wins over the passed model; with member_id 0 and model.member_id 42
		// the request asks for member 42, and the current user's id is sent as the viewer.
		int memberId = member_id == 0 ? model.member_id : member_id;
		memberModel.getPersonalDatas(memberId, DatasStore.getCurMember().member_id,
				new BaseModelIB() {

					@Override
					public void successful(Object object) {
						if (ptrFrame != null) {
							ptrFrame.refreshComplete();
						}
						dismissdialog();
						if (object != null && object instanceof MemberModel) {
							// The returned model replaces the field, so later clicks, sharing and
							// follow-list requests use the freshly loaded data.
							memberModel = (MemberModel) object;
							setupView(memberModel.trace);
							initData(memberModel);
						}
					}

					@Override
					public void failed(ResultsModel resultsModel) {
						loadView.setVisibility(View.GONE);
						if (ptrFrame != null) {
							ptrFrame.refreshComplete();
						}
						dismissdialog();
						ToastUtil.showToast(resultsModel.getErrorMsg());

					}

					@Override
					public void StartOp() {

						// An empty feed gets the full-page loading view; once items exist a reload
						// shows the progress dialog instead, keeping the list on screen.
						if (items.size() == 0) {
							loadView.setVisibility(View.VISIBLE);
							loadView.loading();
						} else {
							showDialog();
						}
					}
				});
	}

	/**
	 * 更新个人的界面
	 * 
	 * @param heard
	 * @param memberModel
	 */
	private void initUiByOther(View heard, MemberModel memberModel) {
		// These locals shadow the fields of the same names and point to the number views
		// (…Number), not the clickable labels (…Btn) the fields hold.
		TextView attentionTomeBtn = (TextView) heard
				.findViewById(R.id.attentionTomeNumber);
		TextView meToattentionBtn = (TextView) heard
				.findViewById(R.id.meToattentionNumber);
		meToattentionBtn
				.setText((memberModel.member_attention_count == 0) ? "" + 0
						: memberModel.member_attention_count + "");
		attentionTomeBtn
				.setText((memberModel.attention_me_count == 0) ? "" + 0
						: memberModel.attention_me_count + "");
		if (memberModel.member_is_vip == 1) {
			vipIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the header layout does not
			// shift between VIP and non-VIP members.
			vipIcon.setVisibility(View.INVISIBLE);
		}

		if (1 == memberModel.member_sex) {
			// A member_sex of 1 picks the women icon; every other value, including 0, picks the
			// men icon.
			sexIcon.setImageResource(R.drawable.wu_icon_women);
		} else {
			sexIcon.setImageResource(R.drawable.wu_icon_men);
		}

		// 个人简介
		TextView user_lv = (TextView) heard.findViewById(R.id.user_lv);
		// With no resume the layout's own placeholder text and colour stay; the title colour
		// applies only to real text.
		if (memberModel.member_personal_resume != null)
		{
			user_lv.setText(memberModel.member_personal_resume);
			user_lv.setTextColor(getResources().getColor(R.color.titleText));
		}

		// 作品入口
		View hhxl_frame = heard.findViewById(R.id.hhxl_frame);
		View zlxl_frame = heard.findViewById(R.id.zlxl_frame);
		View yxxl_frame = heard.findViewById(R.id.yxxl_frame);
		View ycxl_frame = heard.findViewById(R.id.ycxl_frame);

		TextView user_works = (TextView) heard.findViewById(R.id.user_works);

		// Each works entry is shown only when the member has that kind of work, and any one
		// present hides the "no works" text; with none, all four frames are gone and that text
		// keeps its layout visibility.
		if (memberModel.art != null)
		{
			hhxl_frame.setVisibility(View.VISIBLE);
			fillPic(memberModel.art.goods_image, imagePaint);
			user_works.setVisibility(View.GONE);
		} else
		{
			hhxl_frame.setVisibility(View.GONE);
		}

		if (memberModel.video != null)
		{
			yxxl_frame.setVisibility(View.VISIBLE);
			fillPic(memberModel.video.goods_image, imageVedio);
			user_works.setVisibility(View.GONE);
		} else
		{
			yxxl_frame.setVisibility(View.GONE);
		}

		if (memberModel.clothes != null)
		{
			ycxl_frame.setVisibility(View.VISIBLE);
			fillPic(memberModel.clothes.goods_image, imageOriginal);
			user_works.setVisibility(View.GONE);
		} else
		{
			ycxl_frame.setVisibility(View.GONE);
		}

		if (memberModel.exhibition != null)
		{
			zlxl_frame.setVisibility(View.VISIBLE);
			fillPic(memberModel.exhibition.activity_banner, imageExhibition);
			user_works.setVisibility(View.GONE);
		} else
		{
			zlxl_frame.setVisibility(View.GONE);
		}

		// Fetched here so setupView can toggle the empty-feed text; setupView therefore depends on
		// initUiByOther having run first, which initView ensures.
		user_dynamics = (TextView) heard.findViewById(R.id.user_dynamics);
	}

	/**
	 * Called by EventBus for posts tagged "userlogintag", including a sticky one present at
	 * registration, and reloads the page for the new login.
	 */
	@Subscriber(tag = "userlogintag")
	private void isLogin(MemberModel memberModel) {
		getPersonalDatas(memberModel);
	}

	private void initUI() {

		ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrame);
		loadView = (LoadingView) rootView.findViewById(R.id.loadView);

		adapter = new MineHomeAdapter(getActivity(), items,
				new ItemListener() {

					@Override
					public void showFeed(int trace_id, int taget_comment_id) {
						// Stored so feedArtCycle knows which trace and which comment the typed
						// reply targets.
						HomePageFragment.this.trace_id = trace_id;
						HomePageFragment.this.taget_comment_id = taget_comment_id;
						// Focus goes to the input before the keyboard toggle so the keyboard opens
						// for this field.
						artFeedEdit.requestFocus();
						changeInput();
						art_feed_lay.setVisibility(View.VISIBLE);
					}

					@Override
					public void hideFeed() {
						art_feed_lay.setVisibility(View.GONE);
					}
				}, true);
		
		 adapter.setOnDeleteListener(new DeleteListener(){
				@Override
				public void delete(final DynamicLogModel model) {
					
					new AlertDialog.Builder(getActivity()).setTitle("删除动态").setMessage("确定要删除这条动态吗？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							 deleteDynamicLog(model);
						}
					}).show();
				
				}});

		
		listView.setAdapter(adapter);
		// The feed is not paged: load-more is turned off and its footer removed, so only
		// pull-to-refresh reloads it.
		listView.setHasMore(false);
		listView.setOnBottomListener(null);
		listView.removeFooterView(listView.getFooterLayout());

		ptrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getPersonalDatas(DatasStore.getCurMember());
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Refresh is allowed only when the list cannot scroll further up, so a downward
				// drag scrolls the list until it reaches the top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						listView, header);
			}
		});

	}

	/**
	 * toggleSoftInput flips the keyboard state, opening it when hidden; HIDE_NOT_ALWAYS is the
	 * hide flag used when it closes.
	 */
	private void changeInput() {
		((InputMethodManager) getActivity().getSystemService(
				getActivity().INPUT_METHOD_SERVICE)).toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void feedArtCycle() {
		String comment_content = artFeedEdit.getText().toString();
		// Blank input sends nothing; StringUtil.isEmpty decides what counts as blank.
		if (!StringUtil.isEmpty(comment_content)) {
			MemberModel memberModel = DatasStore.getCurMember();
			DynamicLogModel model = new DynamicLogModel();
			model.commentDynamicLog(memberModel.key, trace_id,
					taget_comment_id, comment_content, new BaseModelIB() {

						@Override
						public void successful(Object object) {
							// The button is disabled in StartOp and re-enabled on both outcomes,
							// which blocks a second submit while one request runs; on success the
							// whole page reloads so the new comment shows.
							artFeedButton.setText("提交");
							artFeedButton.setEnabled(true);
							getPersonalDatas(DatasStore.getCurMember());
						}

						@Override
						public void failed(ResultsModel resultsModel) {
							artFeedButton.setText("提交");
							artFeedButton.setEnabled(true);
							if (resultsModel != null
									&& !StringUtil.isEmpty(resultsModel
											.getErrorMsg())) {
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

	private void initData(MemberModel memberModel) {
		mt_name.setText(memberModel.member_nick);
		mt_city.setText(memberModel.member_cityname);
		mt_job.setText(memberModel.member_career);
		mt_ds.setText(memberModel.member_profile);
		// skipMemoryCache makes Picasso reload the avatar from its URL instead of showing a cached
		// bitmap, so an updated avatar appears; the failure drawable covers bad URLs.
		Picasso.with(getActivity()).load(memberModel.member_avatar)
				.error(R.drawable.wu_image_download_failure).skipMemoryCache()
				.into(mt_userImg);

		mt_imgqr.setOnClickListener(this);
		// Kept for the title's right button, which opens a chat with this member when viewing
		// someone else.
		hX_userName = memberModel.HX_userName;

		if (heard != null) {
			initUiByOther(heard, memberModel);
		}

		if (member_id != 0) {
			// Only another member's page gets "<nick>的主页" as its title; one's own page keeps the
			// default title.
			titleView.setTilte(memberModel.member_nick + "的主页");
		}
	}

	private void initView() {
		titleView = (TitleView) rootView.findViewById(R.id.titleView);
		titleView.setActivityBack(View.INVISIBLE);
		titleView.setImageResourceRight(R.drawable.artcycle_msg);
		titleView.setActivityRight(View.VISIBLE);
		img_right.setVisibility(View.VISIBLE);
		titleView.setOnRightLisener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// On someone else's page with a known chat user name the right button opens a chat
				// with them; otherwise it opens the message list.
				if (member_id != 0 && hX_userName != null) {
					MyApplication.getInstance().getThtHuanXin()
							.EnterHX(getActivity(), hX_userName, false, null);
				} else {
					jump(ArtcycleMessageActivity.class);
				}
			}
		});
		listView = (DropDownListView) rootView.findViewById(R.id.listView);
		
	 
		heard = LayoutInflater.from(getActivity()).inflate(
				R.layout.wu_uhome_top, null);
		actionAttention = (TextView) heard.findViewById(R.id.actionAttention);
		meToattentionBtn = (TextView) heard.findViewById(R.id.meToattentionBtn);
		attentionTomeBtn = (TextView) heard.findViewById(R.id.attentionTomeBtn);
		sexIcon = (ImageView) heard.findViewById(R.id.sexIcon);
		vipIcon = (ImageView) heard.findViewById(R.id.vipIcon);

		imagePaint = (ImageView) heard.findViewById(R.id.img_paint);
		imageExhibition = (ImageView) heard.findViewById(R.id.img_exhibition);
		imageVedio = (ImageView) heard.findViewById(R.id.img_vedio);
		imageOriginal = (ImageView) heard.findViewById(R.id.img_original);

		
		meToattentionBtn.setOnClickListener(meToattention);
		attentionTomeBtn.setOnClickListener(attentionTome);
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
		
		// 跳转消息
		heard.findViewById(R.id.h_newMessag).setOnClickListener(this);
		// 我创作的
		View hhxl_frame = heard.findViewById(R.id.hhxl_frame);
		View zlxl_frame = heard.findViewById(R.id.zlxl_frame);
		View yxxl_frame = heard.findViewById(R.id.yxxl_frame);
		View ycxl_frame = heard.findViewById(R.id.ycxl_frame);

		// Added before initUI calls setAdapter, which older ListView versions require for header
		// views.
		listView.addHeaderView(heard);
		hhxl_frame.setOnClickListener(this);
		zlxl_frame.setOnClickListener(this);
		yxxl_frame.setOnClickListener(this);
		ycxl_frame.setOnClickListener(this);
		art_feed_lay = rootView.findViewById(R.id.art_feed_lay);
		artFeedEdit = (EditText) rootView.findViewById(R.id.artFeedEdit);
		artFeedButton = (Button) rootView.findViewById(R.id.artFeedButton);
		artFeedButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				feedArtCycle();
			}
		});

		resizeLayout = (ResizeLayout) rootView.findViewById(R.id.resizeLayout);
		resizeLayout.setOnResizeListener(new OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A shrinking height is reported as SMALLER, for example 1200 to 700 when the
				// keyboard opens; growing back reports BIGGER. The change goes through mHandler as
				// a message instead of touching views inside the resize callback.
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

	@OnClick(R.id.img_right)
	public void click(final View v) {
		UmengSingleton.getInstance().openShare(getActivity(),
				"赶紧进入我的主页看看吧！>>" + memberModel.share_url,
				memberModel.share_url,
				memberModel.member_nick + "的艺亦主页",
				new UMImage(getActivity(), memberModel.member_avatar));

	}

	private void fillPic(String path, final ImageView viewp) {
		// An empty path returns early and leaves the view's current image unchanged.
		if (StringUtil.isEmpty(path)) {
			return;
		}
		ImageLoader.getInstance().loadImage(path, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				// Failed or cancelled loads do nothing, so the view keeps its current image; only
				// a decoded bitmap replaces it.
				if (bitmap != null) {
					Drawable drawable = new BitmapDrawable(bitmap);
					viewp.setImageDrawable(drawable);
				}
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Single click handler for the header; own-page clicks (member_id 0) open editing or
		// creation screens, while other members' clicks open their collections with their
		// member_id.
		switch (v.getId()) {
		case R.id.mt_userImg:
			if (member_id == 0)// 是自己才进入会员设置
			{
				jump(UserSettingActivity.class);
			}
			break;
		case R.id.img_right:
			UmengSingleton.getInstance().openShare(getActivity(), "个人主页", memberModel.share_url, null,
					new UMImage(getActivity(), memberModel.member_avatar));
			break;
		case R.id.mt_imgqr:

			jump(UserQrActivity.class);
			break;
		case R.id.ll_userInfo:
			if (member_id == 0)// 是自己才进入会员设置
			{
				jump(UserSettingActivity.class);
			}
			break;
		case R.id.hhxl_frame:
			if (member_id == 0)// 是自己才进入画画查看界面
			{
				PaintingActivity.startActivity(getActivity());
			} else
			{
				Intent hh = new Intent(getActivity(), MineCollectHhActivity.class);
				hh.putExtra("member_id", memberModel.member_id);
				startActivity(hh);
			}
			break;
		case R.id.zlxl_frame:
			// The exhibition entry opens the same screen in both modes; the nick is added only for
			// another member's page.
			Intent zl = new Intent(getActivity(), MineCollectZlActivity.class);
			zl.putExtra("member_id", memberModel.member_id);
			if (member_id != 0)
			{
				zl.putExtra("member_nick", memberModel.member_nick);
			}
			startActivity(zl);

			break;
		case R.id.yxxl_frame:
			if (member_id == 0)// 是自己才进入影像查看页面
			{
				VideoActivity.startActivity(getActivity());
			} else
			{
				Intent yx = new Intent(getActivity(), MineCollectYxActivity.class);
				yx.putExtra("member_id", memberModel.member_id);
				startActivity(yx);
			}
			break;
		case R.id.ycxl_frame:
			if (member_id == 0)
			{
				OriginalActivity.startActivity(getActivity());
			} // 是自己才进入原创查看页面
			else
			{
				Intent yc = new Intent(getActivity(), MineCollectYcActivity.class);
				yc.putExtra("member_id", memberModel.member_id);
				startActivity(yc);
			}
			break;
		case R.id.h_newMessag:
			// The last argument tells the list screen whether this is the user's own page.
			ListHomePageActivity.startActivity(getActivity(), memberModel, member_id == 0);
			break;
		}

	}

	/**
	 * Loads the users the signed-in member follows; a non-empty result is grouped by AsyCity(1),
	 * an empty one only shows a toast.
	 */
	private OnClickListener meToattention = new OnClickListener() {
		@Override
		public void onClick(View v) {

			memberModel.myAttentionList(DatasStore.getCurMember().key,
					new BaseModelIB() {

						@Override
						public void successful(Object object) {
							dismissdialog();
							if (object != null && object instanceof ArrayList) {
								ArrayList<MemberModel> arrayList = (ArrayList<MemberModel>) object;
								if (arrayList.size() != 0) {
									new AsyCity(1).execute(arrayList);
								} else {
									ToastUtil.showToast("没有关注列表！");
								}

							}
						}

						@Override
						public void failed(ResultsModel resultsModel) {
							dismissdialog();
							ToastUtil.showToast(resultsModel.getErrorMsg());

						}

						@Override
						public void StartOp() {
							showDialog("获得关注");
						}
					});
		}
	};

	/**
	 * Same flow as meToattention but for users following the signed-in member, grouped by
	 * AsyCity(2).
	 */
	private OnClickListener attentionTome = new OnClickListener() {
		@Override
		public void onClick(View v) {
			memberModel.AttentionToMeList(DatasStore.getCurMember().key,
					new BaseModelIB() {

						@Override
						public void successful(Object object) {
							dismissdialog();
							if (object != null && object instanceof ArrayList) {
								ArrayList<MemberModel> arrayList = (ArrayList<MemberModel>) object;
								if (arrayList.size() != 0) {
									new AsyCity(2).execute(arrayList);
								} else {
									ToastUtil.showToast("没有关注列表！");
								}

							}
						}

						@Override
						public void failed(ResultsModel resultsModel) {
							dismissdialog();
							ToastUtil.showToast(resultsModel.getErrorMsg());
						}

						@Override
						public void StartOp() {
							showDialog("获得关注");
						}
					});
		}
	};

	private void setupView(ArrayList<DynamicLogModel> fansBeans) {
		if (fansBeans != null && fansBeans.size() > 0) {
			loadView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// With entries the empty-feed text is hidden; with an empty or null list items is
			// cleared and that text is shown, so a feed that became empty does not keep old rows.
			user_dynamics.setVisibility(View.GONE);
			if (curPage == 1) {
				items.clear();
			}
			items.addAll(fansBeans);
			loadView.noData();
		} else {
			items.clear();
			loadView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			user_dynamics.setVisibility(View.VISIBLE);
			loadView.noData();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @title:{删除某个动态}
	 */
	private void deleteDynamicLog(final DynamicLogModel model) {
		model.deleteDynamicLog(DatasStore.getCurMember().key, model.trace_id, new BaseModelIB() {

			@Override
			public void successful(Object object) {
				dismissdialog();
				// On success the entry is removed locally without reloading the page, and the
				// empty text appears once the last one is gone.
				items.remove(model);
				adapter.notifyDataSetChanged();
				if (items == null || 1 > items.size()) {
					user_dynamics.setVisibility(View.VISIBLE);
				}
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
	

	private void initTitleByIntent(String nextTitlt, Intent intent) {
		// The title is added only when both a non-empty title and an intent are given; otherwise
		// the intent is left unchanged.
		if (!StringUtil.isEmpty(nextTitlt) && intent != null) {
			intent.putExtra(IntentTitle, nextTitlt);
		}
	}

	private void jump(Class<?> classes) {
		startActivity(new Intent(getActivity(), classes));
	}

	protected void showDialog(String msg) {
		// Returns without showing when the activity is finishing, since a dialog cannot be shown
		// there.
		if (getActivity().isFinishing())
			return;
		// One dialog is created lazily and reused; later calls only change its message and show it
		// if hidden.
		if (dialog == null)
			dialog = new LoadingProgressDialog(getActivity(), msg);
		dialog.setMessage(msg);
		if (!dialog.isShowing())
			dialog.show();
	}

	protected void showDialog() {
		showDialog("正在加载");
	}

	protected void dismissdialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * 处理异步让用户等待
	 *
	 */
	class AsyCity extends AsyncTask<ArrayList<MemberModel>, Void, Void> {

		/**
		 * 1 groups the users the member follows, 2 the users following them; it picks which friend
		 * id becomes the location id and is passed on as "isme".
		 */
		private int isMe;

		/**
		 * 
		 * @param isMe
		 *            = 1 为自己关注的 isMe = 2为别人对自己
		 */
		public AsyCity(int isMe) {
			this.isMe = isMe;
		}

		@Override
		protected Void doInBackground(ArrayList<MemberModel>... params) {
			List<City> cities = new ArrayList<City>();
			ArrayList<MemberModel> list = params[0];
			if (list != null && list.size() > 0) {
				for (MemberModel model : list) {
					City city = new City();
					city.setName(model.member_nick);
					if (isMe == 1) {
						city.setLocationId(model.friend_tomid + "");
					} else {
						city.setLocationId(model.friend_frommid + "");
					}
					city.setMemberModel(model);
					cities.add(city);

				}
			}
			// Entries are sorted by the pinyin each City reports, using the comparator below.
			Collections.sort(cities, comparator);

			// The shared lists are cleared on each run and then refilled, so only the latest
			// grouping is sent.
			newCities.clear();
			sectionPos.clear();
			// The first row is a type-3 "全部" header at section position 0; its pinyin also acts as
			// the starting key for the letter comparison below.
			City pre = new City();
			pre.setType(3);
			pre.setName("全部");
			pre.setPinyin("qblpd");
			newCities.add(pre);
			sectionPos.add(newCities.indexOf(pre));
			for (City c : cities) {
				// A new type-3 header, cloned from the first city of each group, is inserted
				// whenever the pinyin's first letter changes. For distinct entries with pinyin
				// "an", "bo", "bu": rows are 全部, a-header, an, b-header, bo, bu, and sectionPos is
				// [0, 1, 3].
				if (pre == null || pre.getPinyin().charAt(0) != c.getPinyin().charAt(0)) {
					City temp = c.clone();
					temp.setType(3);
					newCities.add(temp);
					sectionPos.add(newCities.indexOf(temp));
					newCities.add(c);
					pre = c;
				} else {
					newCities.add(c);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (newCities != null && sectionPos != null) {
				Intent i = new Intent(getActivity(), FansDoubleActivity.class);
				// Both lists go to FansDoubleActivity as Serializable extras, together with the
				// title and the isMe mode.
				i.putExtra("listn", (Serializable) newCities);
				i.putExtra("lists", (Serializable) sectionPos);
				if (isMe == 1) {
					initTitleByIntent("我关注的 ", i);
				} else {
					initTitleByIntent("关注我的 ", i);
				}
				i.putExtra("isme", isMe);
				startActivity(i);
			}

		}

	}

	static Comparator<City> comparator = new Comparator<City>() {
		// Orders by pinyin string; when either pinyin is null the pair is treated as equal, so
		// such entries keep no defined place.
		public int compare(City lhs, City rhs) {
			int ret = 0;
			String lhsPy = lhs.getPinyin();
			String rhsPy = rhs.getPinyin();
			if (lhsPy != null && rhsPy != null) {
				ret = lhsPy.compareTo(rhsPy);
			}
			return ret;
		}
	};

	/**
	 * Filled by AsyCity: newCities holds header and user rows in display order, sectionPos the
	 * indices of the header rows.
	 */
	List<Integer> sectionPos = new ArrayList<Integer>();
	List<City> newCities = new ArrayList<City>();
	
	
	
	/**
	 * resizelayout监听处理
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private static final int MSG_RESIZE = 1;

	/**
	 * Set by the handler to the last resize direction; initView starts it at BIGGER.
	 */
	private int curTat;

	private class InputHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_RESIZE:
				// Growing means the keyboard closed, so the comment bar is hidden; shrinking only
				// records the state and leaves the bar as showFeed set it.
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
	 * Created along with the fragment, so it posts to the Looper of the thread that built the
	 * fragment.
	 */
	private InputHandler mHandler = new InputHandler();
}

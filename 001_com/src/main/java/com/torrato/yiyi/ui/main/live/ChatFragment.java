/*
 * Runs the chat and gift panel of a live-show group: it shows and sends group messages through the
 * EaseMob SDK, charges the user for gifts through LiveShowModel, and plays gift and join/leave
 * effects. Gift messages carry fangjian_state "000" plus gift fields, and join and exit messages
 * carry "222" and "111". onEvent turns incoming gifts into GiftModel entries on a queue, and turns
 * joins and exits into avatar entries in addImg/deleteImg. A 100 ms queue thread moves gifts into
 * two display slots, gm_1 and gm_2, or raises a slot's end count when the combo hash matches. A
 * 1.5 s thread posts ANIMATION and CHANGEIMAGE messages to mHandle, which updates the views; each
 * slot then runs enter, count-pulse and exit animations, and anim1/anim2 mark when it is free
 * again.
 */
package com.torrato.yiyi.ui.main.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.GroupRemoveListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.adapter.MessageAdapter4;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.BitmapUtils;
import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.CircleIndicator;
import com.torrato.yiyi.common.widgets.GridViewPager;
import com.torrato.yiyi.common.widgets.adapter.CommonListAdapter;
import com.torrato.yiyi.common.widgets.adapter.ViewHolder;
import com.torrato.yiyi.model.BaseModel.BaseModelIB;
import com.torrato.yiyi.model.GiftModel;
import com.torrato.yiyi.model.LiveShowModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.mine.login.MoneyOutoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Listens for chat events only between onResume and onPause. The public methods use views,
 * manager, conversation and adapter set in onViewCreated, so that must have run first.
 */
public class ChatFragment extends Fragment implements EMEventListener {
	private static final int REQUEST_CODE_MAP = 4;

	public static final int REQUEST_CODE_CAMERA = 18;
	public static final int REQUEST_CODE_LOCAL = 19;
	public static final int REQUEST_CODE_CLICK_DESTORY_IMG = 20;
	public static final int REQUEST_CODE_GROUP_DETAIL = 21;
	public static final int REQUEST_CODE_SELECT_VIDEO = 23;
	public static final int REQUEST_CODE_SELECT_FILE = 24;
	public static final int REQUEST_CODE_ADD_TO_BLACKLIST = 25;
	public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
	public static final int REQUEST_CODE_PICK_VIDEO = 12;
	public static final int REQUEST_CODE_DOWNLOAD_VIDEO = 13;
	public static final int REQUEST_CODE_VIDEO = 14;
	public static final int REQUEST_CODE_DOWNLOAD_VOICE = 15;
	public static final int REQUEST_CODE_SELECT_USER_CARD = 16;
	public static final int REQUEST_CODE_SEND_USER_CARD = 17;
	public static final int REQUEST_CODE_FILE = 10;
	public static final int REQUEST_CODE_NET_DISK = 9;
	public static final int REQUEST_CODE_LOCATION = 8;
	public static final int REQUEST_CODE_PICTURE = 7;
	public static final int REQUEST_CODE_TEXT = 5;
	public static final int REQUEST_CODE_VOICE = 6;

	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;
	public static final int RESULT_CODE_FORWARD = 3;
	public static final int RESULT_CODE_OPEN = 4;
	public static final int RESULT_CODE_DWONLOAD = 5;
	public static final int RESULT_CODE_TO_CLOUD = 6;
	public static final int RESULT_CODE_EXIT_GROUP = 7;
	private static final int REQUEST_CODE_EMPTY_HISTORY = 2;

	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	/**
	 * CHATTYPE_GROUP is the type handed to MessageAdapter4, and every message built here is also
	 * set to group chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final int CHATTYPE_CHATROOM = 3;

	private static final String TAG = "ChatFragment";

	/**
	 * With times reset to 31 and one tick every 130 ms, the continue panel stays up about 30 × 130
	 * = 3900 ms after the last tap.
	 */
	private static final int COUNTDOWN = 1; // 倒计时

	private static final int ANIMATION = 2; // 礼物动画

	private static final int CHANGEIMAGE = 3; // 更新头像

	private BitmapUtils mBM;
	private ListView lv_chat;

	public String playMsgId;
	public boolean isRobot = false;

	// 礼物相关参数
	private RelativeLayout rl_gift; // 礼物总图
	private CircleIndicator indicator; // 礼物下方指示器
	private TextView tv_balance, tv_timer; // balance:钱包余额
	private GridViewPager gvp_gridview; // viewpager

	private Button btn_sendgift, btn_send; // 发送礼物按钮，发送文字按钮

	private TextView tv_anim1_name, tv_anim1_gift, tv_anim2_name, tv_anim2_gift; // 礼物动画中的昵称和礼物名
	private ImageView iv_anim1, iv_anim2, iv_gift1, iv_gift2;
	private LinearLayout ll_times1, ll_times2;

	/**
	 * True means the slot is free. The ANIMATION handler clears it when starting a slot; it turns
	 * true again only at the end of the exit animation, or at once when the slot has no gift.
	 */
	private boolean anim1 = true, anim2 = true;

	public List<GiftModel> gList = new ArrayList<GiftModel>();
	/**
	 * Indices 0 to 9 are the count images chosen in addTimesImageToView; index 10 is the prefix
	 * image placed before them.
	 */
	private int[] timesImages = { R.drawable.liwu_donghua_0_2x, R.drawable.liwu_donghua_1_2x,
			R.drawable.liwu_donghua_2_2x, R.drawable.liwu_donghua_3_2x, R.drawable.liwu_donghua_4_2x,
			R.drawable.liwu_donghua_5_2x, R.drawable.liwu_donghua_6_2x, R.drawable.liwu_donghua_7_2x,
			R.drawable.liwu_donghua_8_2x, R.drawable.liwu_donghua_9_2x, R.drawable.liwu_donghua_x_2x }; // 连发次数动画集合
	private volatile GiftModel gm_1, gm_2; // 礼物ancim1和anim2的对应礼物
	/**
	 * Filled by sendGift and onEvent and drained only by mThread_Queue, which runs on its own
	 * thread, hence the concurrent queue.
	 */
	private Queue<GiftModel> queue = new ConcurrentLinkedQueue<GiftModel>(); // gm_1和gm_2的待机队列

	/**
	 * Shared by the first send tap and all following continue taps, so hashMap and the receivers'
	 * slots treat them as one combo.
	 */
	private String lianfa_hash; // 连点的hash
	/**
	 * Countdown value; the panel hides once it is no longer positive.
	 */
	private int times = 31; // 连续赠送倒计时
	private LinearLayout ll_continue;
	private RelativeLayout rl_anim1, rl_anim2;
	private CommonListAdapter<GiftModel> giftAdapter;

	/**
	 * Avatars of joining and leaving members, waiting for TopFragment. They are written by onEvent
	 * and read by mThread and the CHANGEIMAGE case; a list is cleared only after TopFragment
	 * accepts it.
	 */
	private ArrayList<String> addImg = new ArrayList<String>();
	private ArrayList<String> deleteImg = new ArrayList<String>();

	/**
	 * Handles the countdown tick, starting a gift slot, and passing avatars and the host balance
	 * to TopFragment.
	 */
	private final Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COUNTDOWN:
				// Trace: times 31 → first tick shows 30 and reposts; the 31st tick reaches 0 and
				// swaps the continue panel back to the send button.
				--times;
				tv_timer.setText(times + "");
				if (times > 0) {
					// Reposting only while positive means setting times to 0 (hideContinueButton)
					// ends the chain at the next tick. Setting it to 31 (continue tap) stretches
					// the same chain without a second one.
					mHandle.sendEmptyMessageDelayed(COUNTDOWN, 130);
				} else {
					ll_continue.setVisibility(View.INVISIBLE);
					btn_sendgift.setVisibility(View.VISIBLE);
				}
				break;
			case ANIMATION:
				// One ANIMATION message starts at most one slot, and slot 2 is considered only
				// while slot 1 is busy. A free slot with no gift simply stays free.
				if (anim1) {
					anim1 = false;
					if (gm_1 == null)
						anim1 = true;
					else {
						mBM.display(iv_anim1, gm_1.member_avatar);
						tv_anim1_name.setText(gm_1.member_nick);
						// substring(1) drops the first character of the gift text, so "我送了1个药"
						// shows as "送了1个药".
						tv_anim1_gift.setText(gm_1.gift_name.substring(1, gm_1.gift_name.length()));
						iv_gift1.setImageResource(gm_1.gift_image);
						addTimesImageToView(ll_times1, String.valueOf(gm_1.gift_lianfa));
						// Pins the end count to the shown count. The queue thread may later raise
						// gift_lianfa_end while the pulse loop is still running.
						gm_1.gift_lianfa_end = gm_1.gift_lianfa;
						startAnim_Leftin_1();
					}
				} else if (anim2) {
					anim2 = false;
					if (gm_2 == null)
						anim2 = true;
					else {
						mBM.display(iv_anim2, gm_2.member_avatar);
						tv_anim2_name.setText(gm_2.member_nick);
						tv_anim2_gift.setText(gm_2.gift_name.substring(1, gm_2.gift_name.length()));
						iv_gift2.setImageResource(gm_2.gift_image);
						addTimesImageToView(ll_times2, String.valueOf(gm_2.gift_lianfa));
						gm_2.gift_lianfa_end = gm_2.gift_lianfa;
						startAnim_Leftin_2();
					}
				}
				break;
			case CHANGEIMAGE:
				// TopFragment is looked up again if it was not found at setup; host_yimi comes
				// from the latest incoming gift.
				if (topFragment == null)
					topFragment = (TopFragment) getActivity().getFragmentManager().findFragmentByTag("top");
				if (host_yimi != null)
					topFragment.setYimi(host_yimi);
				// Adds go first, and deletes wait until addImg is empty. When TopFragment returns
				// false the list is kept, and mThread keeps posting CHANGEIMAGE every 1.5 s until
				// it is accepted.
				if (!addImg.isEmpty()) {
					if (topFragment.addImageToList(addImg)) {
						addImg.clear();
					}
				} else if (!deleteImg.isEmpty()) {
					if (topFragment.deleteImageFromList(deleteImg)) {
						deleteImg.clear();
					}
				}
				break;
			}
		}
	};
	private MemberModel curM;
	private LiveShowModel lM;
	private TopFragment topFragment;
	private String host_yimi;

	//
	// 对消息监听
	//
	private InputMethodManager manager;
	private EditText et_msg;
	private EMConversation conversation;
	private String groupid;
	private EMMessage message;
	private GroupListener groupListener;
	private RelativeLayout rl_bottom;
	private MessageAdapter4 adapter;

	private MemberModel mm;
	/**
	 * Gift position in gList → checked. The selection click keeps at most one entry true.
	 */
	private HashMap<Integer, Boolean> isCheckedMap = new HashMap<Integer, Boolean>();
	/**
	 * Index in gList of the checked gift, or -1 when none is checked.
	 */
	private int curChoose = -1;

	/**
	 * Counts successful charges per lianfa_hash; givingGift stamps that count on each gift as
	 * gift_lianfa.
	 */
	private Map<String, Integer> hashMap = new HashMap<String, Integer>(); // 用来记录某条礼物信息的连发次数

	private boolean isHost; // 判断是否为主播
	// 分页数量
	private final int pagesize = 20;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chat, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBM = new BitmapUtils(getActivity());

		lv_chat = (ListView) view.findViewById(R.id.lv_chat);
		rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
		et_msg = (EditText) view.findViewById(R.id.et_msg);
		btn_send = (Button) view.findViewById(R.id.btn_send);

		rl_gift = (RelativeLayout) view.findViewById(R.id.rl_gift);
		gvp_gridview = (GridViewPager) view.findViewById(R.id.gvp_gridview);
		indicator = (CircleIndicator) view.findViewById(R.id.indicator);
		tv_balance = (TextView) view.findViewById(R.id.tv_balance);
		btn_sendgift = (Button) view.findViewById(R.id.btn_sendgift);

		ll_continue = (LinearLayout) view.findViewById(R.id.ll_continue);
		tv_timer = (TextView) view.findViewById(R.id.tv_timer);
		rl_anim1 = (RelativeLayout) view.findViewById(R.id.rl_anim1);
		rl_anim2 = (RelativeLayout) view.findViewById(R.id.rl_anim2);
		iv_anim1 = (ImageView) view.findViewById(R.id.iv_anim1);
		iv_anim2 = (ImageView) view.findViewById(R.id.iv_anim2);
		tv_anim1_name = (TextView) view.findViewById(R.id.tv_anim1_name);
		tv_anim2_name = (TextView) view.findViewById(R.id.tv_anim2_name);
		tv_anim1_gift = (TextView) view.findViewById(R.id.tv_anim1_gift);
		tv_anim2_gift = (TextView) view.findViewById(R.id.tv_anim2_gift);
		iv_gift1 = (ImageView) view.findViewById(R.id.iv_gift1);
		iv_gift2 = (ImageView) view.findViewById(R.id.iv_gift2);
		ll_times1 = (LinearLayout) view.findViewById(R.id.ll_times1);
		ll_times2 = (LinearLayout) view.findViewById(R.id.ll_times2);

		// 获取差找信息
		Bundle bundle = getArguments();
		if (bundle != null) {
			isHost = bundle.getBoolean("isHost");
			mm = (MemberModel) bundle.getSerializable("MemberModel");
			// groupid must be set before initHX below, since the conversation lookup, the adapter
			// and every send use it.
			groupid = mm.member_groupid;
		} else {
			ToastUtil.showToast("未能获取到群聊id...");
			getActivity().finish();
		}

		// TopFragment is found by the tag "top" in the host activity's fragment manager.
		topFragment = (TopFragment) (getActivity().getFragmentManager()).findFragmentByTag("top");
		curM = DatasStore.getCurMember();
		lM = new LiveShowModel();

		// Starts from the stored member's balance; each successful gift replaces it with the
		// server's value.
		tv_balance.setText(curM.member_ava_yimi + "");
		btn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发送输入框中的文字
				String s = et_msg.getText().toString();
				sendText(s);
			}

		});

		btn_sendgift.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs a checked gift. Each tap of this button starts a new combo.
				if (isCheckedMap.containsValue(true) && curChoose != -1) {
					ll_continue.setVisibility(View.VISIBLE);
					btn_sendgift.setVisibility(View.INVISIBLE);
					// 生成连发hash值：用户member_id + 时间戳
					lianfa_hash = curM.member_id + "_" + System.currentTimeMillis();
					// 拷贝本地图片集合当前所选中的礼物,主要是这个值也会方便点击连续赠送
					GiftModel giftModel = new GiftModel(gList.get(curChoose).gift_name,
							gList.get(curChoose).gift_HXname, gList.get(curChoose).gift_image,
							gList.get(curChoose).gift_per_coin);
					giftModel.lianfa_hash = lianfa_hash;

					givingGift(giftModel); // 赠予礼物
					// Starts the countdown chain; the continue panel replaces the send button
					// until times reaches 0.
					times = 31;
					mHandle.sendEmptyMessage(COUNTDOWN); // 启动倒计时
				}
			}
		});

		ll_continue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reuses the current hash, so givingGift counts this as the next send of the same
				// combo. Resetting times keeps the running chain going without posting another
				// COUNTDOWN. It relies on curChoose still naming a gift.
				GiftModel giftModel = new GiftModel(gList.get(curChoose).gift_name, gList.get(curChoose).gift_HXname,
						gList.get(curChoose).gift_image, gList.get(curChoose).gift_per_coin);
				giftModel.lianfa_hash = lianfa_hash;
				givingGift(giftModel);
				times = 31;
			}
		});

		// 开启礼物动画和头像切换的线程
		mThread.start();
		mThread_Queue.start();

		// initCheckedMap must follow initGift because it is sized from gList. initAdapter comes
		// last because convert reads isCheckedMap for every position.
		initHX();
		initGift();
		initCheckedMap();
		initAdapter();
	}

	// 礼物动画-人物进场
	private void startAnim_Leftin_1() {
		// Slides the slot in 100 px from the left over 800 ms, shows it on start, then hands over
		// to the count pulse.
		TranslateAnimation anim_leftin = new TranslateAnimation(-100, 0, 0, 0);
		anim_leftin.setDuration(800);

		rl_anim1.startAnimation(anim_leftin);
		anim_leftin.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				rl_anim1.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startAnim_Scale_1();
			}
		});
	}

	// 礼物动画-连撞次数放大缩小
	private void startAnim_Scale_1() {
		// Shrinks the count from 1.6× to 1.0× about the pixel point (50, 50), after a 300 ms delay
		// and over 300 ms.
		ScaleAnimation anim_scale = new ScaleAnimation(1.6f, 1.0f, 1.6f, 1.0f, 50f, 50f);
		anim_scale.setStartOffset(300);
		anim_scale.setDuration(300);

		ll_times1.startAnimation(anim_scale);
		anim_scale.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Trace: start count 1, end 1 → shows 1 again and moves to 2; 2 > 1 → exit. If the
				// queue thread raises end to 3 meanwhile, 2 and 3 are shown before the exit.
				if (gm_1.gift_lianfa <= gm_1.gift_lianfa_end) {
					addTimesImageToView(ll_times1, String.valueOf(gm_1.gift_lianfa++));
					startAnim_Scale_1();
				} else {
					// Clearing gm_1 lets the queue thread refill slot 1. The ANIMATION handler
					// will not start it until anim1 turns true after the exit animation.
					gm_1 = null; // 清空连放结束的礼物信息
					startAnim_Upout_1();
				}

			}
		});
	}

	// 礼物动画-退场
	private void startAnim_Upout_1() {
		// Slides the slot up 100 px over 200 ms, then hides it and frees the slot.
		TranslateAnimation anim_upout = new TranslateAnimation(0, 0, 0, -100);
		anim_upout.setDuration(200);

		rl_anim1.startAnimation(anim_upout);
		anim_upout.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rl_anim1.setVisibility(View.INVISIBLE);
				anim1 = true;
			}
		});
	}

	// 礼物动画-人物进场
	private void startAnim_Leftin_2() {
		// Same sequence as slot 1, driven by gm_2, rl_anim2 and ll_times2.
		TranslateAnimation anim_leftin = new TranslateAnimation(-100, 0, 0, 0);
		anim_leftin.setDuration(800);

		rl_anim2.startAnimation(anim_leftin);
		anim_leftin.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				rl_anim2.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startAnim_Scale_2();
			}
		});
	}

	// 礼物动画-连撞次数放大缩小
	private void startAnim_Scale_2() {
		ScaleAnimation anim_scale = new ScaleAnimation(1.6f, 1.0f, 1.6f, 1.0f, 50f, 50f);
		anim_scale.setStartOffset(300);
		anim_scale.setDuration(300);

		ll_times2.startAnimation(anim_scale);
		anim_scale.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Same loop as slot 1: each pulse shows the current count and then steps it, until
				// it passes the end count.
				if (gm_2.gift_lianfa <= gm_2.gift_lianfa_end) {
					addTimesImageToView(ll_times2, String.valueOf(gm_2.gift_lianfa++));
					startAnim_Scale_2();
				} else {
					gm_2 = null; // 清空连放结束的礼物信息
					startAnim_Upout_2();
				}
			}
		});
	}

	// 礼物动画-退场
	private void startAnim_Upout_2() {
		TranslateAnimation anim_upout = new TranslateAnimation(0, 0, 0, -100);
		anim_upout.setDuration(200);

		rl_anim2.startAnimation(anim_upout);
		anim_upout.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rl_anim2.setVisibility(View.INVISIBLE);
				anim2 = true;
			}
		});
	}

	/**
	 * 将当前的次数转化成动画图片，并填充到linearlayout内 times待展示的次数
	 */
	private void addTimesImageToView(LinearLayout ll, String times) {
		// Bytes of the decimal count string, read left to right, so the highest digit is drawn
		// first.
		byte[] bytes = times.getBytes();

		// 先清空唯一的行号线性布局，并添加单位"x",再填充数字的图片（从高位向个位）
		ll.removeAllViews();
		ImageView image_x = new ImageView(getActivity());
		image_x.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The prefix image always goes in first, even if no digit follows.
		image_x.setImageResource(timesImages[10]);
		ll.addView(image_x);

		for (int i = 0; i < bytes.length; i++) {
			int index = -1;
			// Each byte is matched to a digit image index 0 to 9. A byte matching no case keeps -1
			// and adds no view, so "12" yields the prefix plus two images.
			switch (bytes[i]) {
			case 48:
				index = 0;
				break;
			case 49:
				index = 1;
				break;
			case 50:
				index = 2;
				break;
			case 51:
				index = 3;
				break;
			case 52:
				index = 4;
				break;
			case 53:
				index = 5;
				break;
			case 54:
				index = 6;
				break;
			case 55:
				index = 7;
				break;
			case 56:
				index = 8;
				break;
			case 57:
				index = 9;
				break;
			}
			if (index < 0)
				continue;
			ImageView image = new ImageView(getActivity());
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			image.setImageResource(timesImages[index]);
			ll.addView(image);
		}
	}

	// 定时触发礼物动画和头像更新
	private boolean mThread_Switch = true;
	/**
	 * Every 1.5 s, posts ANIMATION when a slot is free and CHANGEIMAGE when avatars are pending;
	 * the handler then does the view work.
	 */
	private final Thread mThread = new Thread(new Runnable() {

		@Override
		public void run() {
			// The switch is checked only after each sleep, so the loop can run up to one more
			// cycle after onDestroyView.
			while (mThread_Switch) {
				if (anim1 || anim2)
					mHandle.sendEmptyMessage(ANIMATION);
				if (!addImg.isEmpty() || !deleteImg.isEmpty())
					mHandle.sendEmptyMessage(CHANGEIMAGE);
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	});

	// 把队列中的礼物分配给两个动画位，同一连发的礼物只更新连发次数
	private boolean mThread_Queue_Switch = true;
	private final Thread mThread_Queue = new Thread(new Runnable() {

		@Override
		public void run() {
			while (mThread_Queue_Switch) {
				// peek then poll: a gift leaves the queue only once it has been placed in a slot
				// or merged into one.
				GiftModel gm_ins = queue.peek(); // 查看队首元素，但不取出
				if (gm_ins != null) {
					GiftModel g1 = gm_1, g2 = gm_2;
					// Fills slot 1, then slot 2. When both are busy with other combos the head
					// stays put, and every later gift waits behind it.
					if (g1 == null)
						gm_1 = queue.poll();
					else if (g2 == null)
						gm_2 = queue.poll();
					else if (g1.lianfa_hash.equals(gm_ins.lianfa_hash)) {
						// Merge example: slot 1 shows hash H with end 2, and a queued H with count
						// 5 arrives → end becomes 5, so the pulse loop goes on to 3, 4 and 5.
						g1.gift_lianfa_end = queue.poll().gift_lianfa;
					} else if (g2.lianfa_hash.equals(gm_ins.lianfa_hash)) {
						g2.gift_lianfa_end = queue.poll().gift_lianfa;
					}
				}
				try {
					// Polls every 100 ms.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	});

	/**
	 * 显示live时，设置为resume状态
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Registers the host activity with the SDK helper while this fragment is showing.
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
		sdkHelper.pushActivity(getActivity());

		// 注册消息监听
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck,
						EMNotifierEvent.Event.EventReadAck });
	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume.
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void hideWidgets() {
		et_msg.clearFocus();
		rl_bottom.setVisibility(View.INVISIBLE);
	}

	public void showWidgets() {
		rl_bottom.setVisibility(View.VISIBLE);
		et_msg.requestFocus();
		// Flips the soft keyboard; manager is set in setUpView.
		manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showGift() {
		lv_chat.setVisibility(View.INVISIBLE);
		rl_gift.setVisibility(View.VISIBLE);
	}

	public void hideGift() {
		rl_gift.setVisibility(View.INVISIBLE);
		lv_chat.setVisibility(View.VISIBLE);
	}

	/**
	 * Ends the countdown early: times 0 makes the next tick hide the continue panel and show the
	 * send button.
	 */
	public void hideContinueButton() {
		if (ll_continue.getVisibility() == View.VISIBLE) {
			times = 0;
		}
	}

	// ---------------------------------------- Init-------------------------
	private void initHX() {
		setUpView();
	}

	private void initGift() {
		// Cleared first so a repeat call does not duplicate entries. The order fixes the positions
		// used by isCheckedMap, curChoose and the position-8 check, and gift_HXname is the key
		// incoming gift messages are matched on.
		gList.clear();

		GiftModel gm_yao = new GiftModel("我送了1个药", "$torrato_liwu_yao$", R.drawable.live_yao_2x, 1);
		GiftModel gm_aixin = new GiftModel("我送了1个爱心", "$torrato_liwu_aixin$", R.drawable.live_aixin_2x, 1);
		GiftModel gm_meiguihua = new GiftModel("我送了1个玫瑰花", "$torrato_liwu_meiguihua$", R.drawable.live_meiguihua_2x, 5);
		GiftModel gm_juhua = new GiftModel("我送了1个菊花", "$torrato_liwu_juhua$", R.drawable.live_juhua_2x, 5);
		GiftModel gm_xiaohongbao = new GiftModel("我送了1个小红包", "$torrato_liwu_xiaohongbao$",
				R.drawable.live_xiaohongbao_2x, 25);
		GiftModel gm_dahongbao = new GiftModel("我送了1个大红包", "$torrato_liwu_dahongbao$",
				R.drawable.live_dahongbao_2x, 100);
		GiftModel gm_dafeiji = new GiftModel("我送了1个大飞机", "$torrato_liwu_dafeiji$", R.drawable.live_dafeiji_2x, 400);
		GiftModel gm_danfanxiangji = new GiftModel("我送了1个单反相机", "$torrato_liwu_danfanxiangji$",
				R.drawable.live_danfanxiangji_2x, 500);
		GiftModel gm_zhuan = new GiftModel("我送了1个砖", "$torrato_liwu_zhuan$", R.drawable.live_zhuan_2x, 5);

		gList.add(gm_yao);
		gList.add(gm_aixin);
		gList.add(gm_meiguihua);
		gList.add(gm_juhua);
		gList.add(gm_xiaohongbao);
		gList.add(gm_dahongbao);
		gList.add(gm_dafeiji);
		gList.add(gm_danfanxiangji);
		gList.add(gm_zhuan);
	}

	// 初始化hashmap,bar图状态控制
	private void initCheckedMap() {
		// Sets every gift position to unchecked.
		for (int i = 0; i < gList.size(); i++) {
			isCheckedMap.put(i, false);
		}
	}

	private void initAdapter() {

		// Rebuilt on each new selection, so every item redraws from isCheckedMap.
		giftAdapter = new CommonListAdapter<GiftModel>(getActivity(), R.layout.item_charfragment_gift, gList) {

			@Override
			public void convert(final ViewHolder holder, final GiftModel gm, final int position) {
				holder.getImageView(R.id.iv_img).setImageResource(gm.gift_image);
				holder.setText(R.id.tv_price, gm.gift_per_coin + "");
				// 控制连赠的文字显示或打钩的图片显示
				if (isCheckedMap.get(position)) {
					holder.getImageView(R.id.iv_continue).setImageResource(R.drawable.live_duigou_2x);
				} else {
					holder.getImageView(R.id.iv_continue).setImageResource(R.drawable.live_lian_2x);
				}
				holder.findViewById(R.id.rl_all).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Ends any running combo countdown before the selection changes.
						hideContinueButton();

						// 这样的设计是唯一确保同一时间只可选择一个礼物
						if (isCheckedMap.get(position)) {
							// Tapping the checked gift unchecks it, greys the send button and
							// clears curChoose.
							holder.getImageView(R.id.iv_continue).setImageResource(R.drawable.live_lian_2x);
							isCheckedMap.put(position, false);
							btn_sendgift.setClickable(false);
							btn_sendgift.setBackgroundColor(getResources().getColor(R.color.gray_normal));
							curChoose = -1;
						} else {
							// Resets all flags and rebuilds the adapter so the previous check mark
							// clears, then marks only this one.
							initCheckedMap(); // 初始化状态，保证只有当前为true
							initAdapter();
							holder.getImageView(R.id.iv_continue).setImageResource(R.drawable.live_duigou_2x);
							isCheckedMap.put(position, true); // 只对被你点击的那个进行打钩
							btn_sendgift.setClickable(true);
							btn_sendgift.setBackgroundColor(getResources().getColor(R.color.white));
							curChoose = position;
							// Position 8, the ninth gift, makes the pager move to its second page.
							if (8 == position) {
								gvp_gridview.setCurrentItem(1);
							}
						}
					}
				});
			}
		};
		gvp_gridview.setAdapter(giftAdapter);
		indicator.setViewPager(gvp_gridview);
	}

	// ------------------------------------聊天对接-------------------------

	/**
	 * 发送文本消息
	 * 
	 * @param content
	 *            message content
	 */
	public void sendText(String content) {
		// Empty text is ignored. Otherwise the message is added to the local conversation, the
		// list is refreshed, the input is cleared and the activity result is set to OK.
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(Type.TXT);
			// 当前默认会话类型为group
			message.setChatType(ChatType.GroupChat);
			// 设置消息body
			TextMessageBody txtBody = new TextMessageBody(content);
			message.addBody(txtBody);
			// 设置要发给谁,用户username或者群聊groupid
			message.setReceipt(groupid);
			// 把messgage加到conversation中
			conversation.addMessage(message);
			// 通知adapter有消息变动
			getAdapter().refreshSelectLast();
			et_msg.setText("");

			((Activity) getActivity()).setResult(Activity.RESULT_OK);

		}
	}

	/**
	 * 发送礼物消息
	 * 
	 * @param gift
	 *            礼物信息
	 */
	public void sendGift(GiftModel gift) {
		EMMessage message = EMMessage.createSendMessage(Type.TXT);
		// 当前默认会话类型为group
		message.setChatType(ChatType.GroupChat);
		// 设置消息body
		TextMessageBody txtBody = new TextMessageBody(gift.gift_name);
		message.addBody(txtBody);

		// 设置收到的ext
		message.setAttribute("fangjian_state", "000");
		message.setAttribute("play_rec_yiyi", gift.play_rec_yiyi);
		message.setAttribute("gift_name", gift.gift_name);
		message.setAttribute("gift_lianfa", gift.gift_lianfa); // 连发次数
		message.setAttribute("gift_HXname", gift.gift_HXname); // 自己添加的服务器礼物名
		message.setAttribute("lianfa_hash", gift.lianfa_hash); // 连撞hash
		message.setAttribute("member_avatar", gift.member_avatar);
		message.setAttribute("member_nick", gift.member_nick);
		message.setAttribute("HX_userName", gift.HX_userName);

		// 设置要发给谁,用户username或者群聊groupid
		message.setReceipt(groupid);
		// 把messgage加到conversation中
		conversation.addMessage(message);
		// Queued here as well, so the sender's own gift is animated.
		queue.offer(gift); // 本地也加入礼物动画队列

		// 调用sdk的发送方法
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				getAdapter().refreshSelectLast();
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}

			@Override
			public void onError(int arg0, String arg1) {
			}
		});
	}

	/**
	 * 发送进入/退出消息
	 * 
	 * @param msg
	 *            message content
	 * @param state
	 *            000礼物，111退出，222加入
	 * @param mm
	 *            当前用户信息
	 */
	public void joinOrExit(String msg, String state, MemberModel mm) {
		Log.e("ChatFragment", "joinOrExit被调用");
		EMMessage message = EMMessage.createSendMessage(Type.TXT);
		// 当前默认会话类型为group
		message.setChatType(ChatType.GroupChat);
		// 设置消息body
		TextMessageBody txtBody = new TextMessageBody(msg);
		message.addBody(txtBody);

		// 设置收到的ext
		message.setAttribute("fangjian_state", state);
		message.setAttribute("member_avatar", mm.member_avatar);
		message.setAttribute("member_nick", mm.member_nick);
		message.setAttribute("member_id", mm.member_id);
		message.setAttribute("HX_userName", mm.HX_userName);

		// 设置要发给谁,用户username或者群聊groupid
		message.setReceipt(groupid);
		// 把messgage加到conversation中
		conversation.addMessage(message);

		// 调用sdk的发送方法
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				getAdapter().refreshSelectLast();
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}

			@Override
			public void onError(int arg0, String arg1) {
			}
		});
	}

	// 送礼
	private void givingGift(final GiftModel gm) {

		// Charges curM for gift_per_coin to the member from the fragment arguments; only a
		// successful charge goes on to send the gift message.
		lM.givingGift(curM.key, mm.member_id, gm.gift_per_coin, new BaseModelIB() {
			@Override
			public void successful(Object mo) {
				LiveShowModel lsModel = (LiveShowModel) mo;

				// 更新余额
				tv_balance.setText(lsModel.member_info_give.member_ava_yimi + "");
				// 连撞次数判定处理
				if (hashMap.containsKey(gm.lianfa_hash)) {
					hashMap.put(gm.lianfa_hash, hashMap.get(gm.lianfa_hash) + 1);
					gm.gift_lianfa = hashMap.get(gm.lianfa_hash);
				} else {
					hashMap.put(gm.lianfa_hash, 1);
					gm.gift_lianfa = 1;
				}

				// 当前礼物信息
				gm.play_rec_yiyi = lsModel.member_info_get.member_rec_yimi;
				gm.member_nick = lsModel.member_info_give.member_nick;
				gm.member_avatar = lsModel.member_info_give.member_avatar;
				gm.HX_userName = lsModel.member_info_give.HX_userName;
				sendGift(gm);
			}

			@Override
			public void failed(ResultsModel resultsModel) {
				// Only the error text "薏米不足" gets UI, a dialog leading to MoneyOutoActivity; other
				// failures show nothing.
				if (resultsModel.getErrorMsg().equals("薏米不足")) {
					new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
							.setTitle("薏米余额不足").setMessage("现在去充值？")
							.setPositiveButton("好", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startActivity(new Intent(getActivity(), MoneyOutoActivity.class));
								}
							}).setNegativeButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				}
			}

			@Override
			public void StartOp() {

			}
		});
	}

	//
	// 消息监听部分
	//

	/**
	 * 初始化
	 */
	private void setUpView() {
		// Keeps the keyboard hidden on entry, then registers the group listener, opens the
		// conversation and builds the list, in that order.
		manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 群组变动监听
		onGroupViewCreation();

		// 判断当前会话是否存在，不存在则创建
		onConversationInit();
		// 消息记录
		onListViewCreation();
	}

	/**
	 * 监听群列表和群黑名单变动，并作出对应刷新
	 */
	private void onGroupViewCreation() {
		groupListener = new GroupListener();
		// 注册群聊相关的listener
		EMGroupManager.getInstance().addGroupChangeListener(groupListener);
	}

	private void onConversationInit() {
		// 获取当前conversation对象
		conversation = EMChatManager.getInstance().getConversationByType(groupid, EMConversationType.GroupChat);
		// 把此会话的未读数置为0
		conversation.markAllMessagesAsRead();
		// 初始化db时，每个conversation加载数目是getChatOptions().getNumberOfMessagesLoaded
		// 这个数目如果比用户期望进入会话界面时显示的个数不一样，就多加载一些
		final List<EMMessage> msgs = conversation.getAllMessages();
		int msgCount = msgs != null ? msgs.size() : 0;
		// Example: 5 messages in memory and 100 stored → loads 20 more from before the oldest one.
		// With none in memory, msgId stays null.
		if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
			String msgId = null;
			if (msgs != null && msgs.size() > 0) {
				msgId = msgs.get(0).getMsgId();
			}
			conversation.loadMoreGroupMsgFromDB(msgId, pagesize);
		}
	}

	private void onListViewCreation() {
		// The adapter receives this fragment, groupid and the group chat type.
		adapter = new MessageAdapter4(getActivity(), this, groupid, CHATTYPE_GROUP);
		// 显示消息
		lv_chat.setAdapter(adapter);
		lv_chat.setOnScrollListener(new ListScrollListener());
		adapter.refreshSelectLast();
		// 点击消息页面 收起键盘
		lv_chat.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				// Returning false leaves the touch to the list, so scrolling still works.
				return false;
			}
		});
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		// Hides the keyboard only when the window mode isn't the hidden state and some view has
		// focus.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public ListView getListView() {
		return lv_chat;
	}

	public MessageAdapter4 getAdapter() {
		return adapter;
	}

	// 监听
	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: {
			EMMessage message = (EMMessage) event.getData();
			try {
				// The state attribute picks the handling: "000" gift, "111" exit, "222" join.
				String state = message.getStringAttribute("fangjian_state");
				if ("000".equals(state)) {
					// 礼物消息
					int play_rec_yiyi = message.getIntAttribute("play_rec_yiyi");
					String member_nick = message.getStringAttribute("member_nick");
					String member_avatar = message.getStringAttribute("member_avatar");
					int gift_lianfa = message.getIntAttribute("gift_lianfa"); // 礼物连发次数
					String lianfa_hash = message.getStringAttribute("lianfa_hash");
					String HX_userName = message.getStringAttribute("HX_userName");
					String gift_HXname = message.getStringAttribute("gift_HXname");
					String gift_name = message.getStringAttribute("gift_name");
					int gift_image = 0;
					// Finds the image by gift_HXname; with no match it stays 0, and the last match
					// wins.
					for (int i = 0; i < gList.size(); i++) {
						if (gList.get(i).gift_HXname.equals(gift_HXname)) {
							gift_image = gList.get(i).gift_image;
						}
					}

					// 更新HOST的薏米记录
					host_yimi = play_rec_yiyi + "";
					// 写入礼物队列
					if (gift_name != null && gift_name.length() > 0 && lianfa_hash != null && gift_lianfa > 0) {
						GiftModel gm = new GiftModel();
						gm.gift_name = gift_name;
						gm.member_nick = member_nick;
						gm.member_avatar = member_avatar;
						gm.gift_lianfa = gift_lianfa;
						gm.lianfa_hash = lianfa_hash;
						gm.gift_image = gift_image;
						queue.offer(gm);
					}
				} else if ("111".equals(state)) {
					// 移除对应的头像
					String member_avatar = message.getStringAttribute("member_avatar");
					String member_nick = message.getStringAttribute("member_nick");
					int member_id = message.getIntAttribute("member_id");
					String HX_userName = message.getStringAttribute("HX_userName");
					// Only the avatar is used; the other fields are read but not kept.
					deleteImg.add(member_avatar);
				} else if ("222".equals(state)) {
					// 添加对应的头像
					String member_avatar = message.getStringAttribute("member_avatar");
					String member_nick = message.getStringAttribute("member_nick");
					int member_id = message.getIntAttribute("member_id");
					String HX_userName = message.getStringAttribute("HX_userName");
					addImg.add(member_avatar);
				}
			} catch (EaseMobException e) {
			}
			// 属于当前群聊则刷新列表，否则发出通知
			String username = message.getTo();
			if (username.equals(groupid)) {
				refreshUIWithNewMessage();
			} else {
				HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 刷新页面
	 */
	private void refreshUIWithNewMessage() {
		// The adapter is null until onListViewCreation has run.
		if (adapter == null) {
			return;
		}

		// Posts the refresh to the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.refreshSelectLast();
			}
		});
	}

	/**
	 * Scroll callbacks are no-ops.
	 */
	private class ListScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Stops both loops and removes the group listener; the event listener was already removed
		// in onPause.
		mThread_Switch = false;
		mThread_Queue_Switch = false;
		EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
	}

	/**
	 * Closes the host activity with a toast when the user is removed from this group or the group
	 * is destroyed; events for other groups are ignored.
	 */
	class GroupListener extends GroupRemoveListener {
		@Override
		public void onUserRemoved(final String groupId, String groupName) {
			getActivity().runOnUiThread(new Runnable() {
				// The tip text is read when the Runnable is built, before it runs.
				String removedFromGroupTip = getResources().getString(R.string.you_are_group);

				public void run() {
					if (groupid.equals(groupId)) {
						ToastUtil.showToast(removedFromGroupTip);
						getActivity().finish();
					}
				}
			});
		}

		@Override
		public void onGroupDestroy(final String groupId, String groupName) {
			getActivity().runOnUiThread(new Runnable() {
				String groupDestroyedTip = getResources().getString(R.string.the_current_group);

				public void run() {
					if (groupid.equals(groupId)) {
						ToastUtil.showToast(groupDestroyedTip);
						getActivity().finish();
					}
				}
			});
		}
	}
}

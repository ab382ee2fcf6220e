/*
 * Shows the goods of one of three top categories, chosen by the "type" extra, as swipeable tabs:
 * one sort tab plus one tab per subcategory returned by an asynchronous category request. The
 * tabs, the adapter and the page listener are wired only inside that request's success callback,
 * so until then mViews is empty and adapter is null. A popup of five sort options re-queries the
 * tab currently shown. onResume refreshes the cart count badge from the server each time the
 * screen returns.
 */
package com.torrato.yiyi.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.tab.TabPaintingSort;
import com.torrato.yiyi.base.yangji.tab.view.BaseTabView;
import com.torrato.yiyi.base.yangji.tab.view.MyPagerAdapter;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.NoScrollViewPager;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.CartModel;
import com.torrato.yiyi.model.GoodsClassModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.model.StoreModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.home.shopcart.ShopCartActivity;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.yj_home_activity_portrait)
public class YJListActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.pagertab)
	private PagerSlidingTabStrip pagertab;
	@ViewInject(R.id.vp_originality)
	private NoScrollViewPager vp_portrait;

	@ViewInject(R.id.tv_titleName)
	private TextView tv_titleName;

	@ViewInject(R.id.tv_good_number_indicator)
	private TextView tv_good_number_indicator;

	@ViewInject(R.id.tv_paixu)
	private TextView tv_paixu;

	private PopupWindow popupWindow;

	private MyPagerAdapter adapter;

	private int typeIndex;

	/**
	 * Titles are indexed by the "type" extra, so only 0, 1 and 2 have an entry here.
	 */
	private static String[] titleName = { "绘画", "视频和动画", "原创" };

	private String activityName;

	/**
	 * Filled once, in the category success callback: index 0 is the sort tab for the parent class,
	 * then one tab per subcategory in server order. The pager adapter is built on this same list,
	 * so pager positions equal list indexes.
	 */
	private List<BaseTabView> mViews = new ArrayList<BaseTabView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras, typeIndex keeps its default of 0 and activityName stays null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			typeIndex = bundle.getInt("type");
			activityName = titleName[typeIndex];
		}
		// Injection must run before tv_titleName and the other injected views are touched below.
		ViewUtils.inject(this);

		setTitle(activityName);
		tv_titleName.setText(activityName);

		// The parent class id is typeIndex plus one, so type 1 asks for gc_id 2; any other index
		// falls back to 1.
		int gc_id = 0;
		switch (typeIndex) {
		case 0:
			gc_id = 1;
			break;
		case 1:
			gc_id = 2;
			break;
		case 2:
			gc_id = 3;
			break;
		default:
			gc_id = 1;

			break;
		}
		
		// The popup exists before any tab does, so the sort button works even if the request never
		// succeeds; its options then only close it.
		initPopup();

		// Final copy so the anonymous callback can pass the parent id to the first tab.
		final int classId = gc_id;
		GoodsClassModel goodsClassModel = new GoodsClassModel();
		goodsClassModel.getNextClass(gc_id, new BaseModel.BaseModelIB() {

			@Override
			public void successful(Object result) {
				ArrayList<GoodsClassModel> model = (ArrayList<GoodsClassModel>) result;
				// 添加排序
				mViews.add(new TabPaintingSort(YJListActivity.this, 1, "排序", classId,typeIndex));
				// Each subcategory tab gets the same first argument and this activity's typeIndex,
				// and differs only in its name and class id.
				for (int i = 0; i < model.size(); i++) {
					mViews.add(new TabPaintingSort(YJListActivity.this, 1,
							model.get(i).gc_name, model.get(i).gc_id,typeIndex));
				}

				// Only here does adapter get a value; the page listener dereferences it, which is
				// why the listener is registered and fired after this line.
				adapter = new MyPagerAdapter(YJListActivity.this, mViews);
				vp_portrait.setAdapter(adapter);
				pagertab.setTextColor(getResources().getColor(R.color.black),
						getResources().getColor(R.color.font_blue2));
				
				pagertab.setViewPager(vp_portrait);
				pagertab.setOnPageChangeListener(onPageChangeListener);
				// ViewPager does not report the page it starts on, so page 0 is signalled by hand
				// to get its focus callback.
				onPageChangeListener.onPageSelected(0);
			}

			// On failure nothing is shown and mViews stays empty.
			@Override
			public void failed(ResultsModel resultsModel) {

			}

			@Override
			public void StartOp() {
			}

		});

	}
	
	/**
	 * Builds the sort popup; each of its five options routes to this activity's onClick, where it
	 * maps to a sort code.
	 */
	private void initPopup() {
		View contentView = View.inflate(this, R.layout.item_popup, null);
		TextView tv_zuixin = (TextView) contentView.findViewById(R.id.tv_zuixin);
		TextView tv_zuire = (TextView) contentView.findViewById(R.id.tv_zuire);
		TextView tv_haoping = (TextView) contentView.findViewById(R.id.tv_haoping);
		TextView tv_tucao = (TextView) contentView.findViewById(R.id.tv_tucao);
		TextView tv_jiage = (TextView) contentView.findViewById(R.id.tv_jiage);
		tv_zuixin.setOnClickListener(this);
		tv_zuire.setOnClickListener(this);
		tv_haoping.setOnClickListener(this);
		tv_tucao.setOnClickListener(this);
		tv_jiage.setOnClickListener(this);

		popupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// A transparent ColorDrawable gives the popup an empty background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, so the badge reflects cart changes made elsewhere.
		setCartNumber();
		super.onResume();
	}

	/**
	 * The badge shows the total goods_num across every cart entry of every store; with no
	 * logged-in member, no request is sent and the badge is hidden.
	 */
	private void setCartNumber() {
		MemberModel mMemberModel = DatasStore.getCurMember();
		if (mMemberModel != null) {
			StoreModel mStoreModel = new StoreModel();
			mStoreModel.getCartList(mMemberModel.key,
					new BaseModel.BaseModelIB() {

						@Override
						public void successful(Object o) {
							ArrayList<StoreModel> smList = (ArrayList<StoreModel>) o;
							// Example: one store with entries of 2 and 3 goods and another with 1
							// gives 6; a total of 0 hides the badge instead of showing "0".
							int currentCartNumber = 0;
							for (StoreModel storeModel : smList) {
								for (CartModel cart : storeModel.cart_list) {
									currentCartNumber = currentCartNumber
											+ cart.goods_num;
								}
							}
							if (currentCartNumber == 0) {
								tv_good_number_indicator
										.setVisibility(View.INVISIBLE);
							} else {
								tv_good_number_indicator
										.setVisibility(View.VISIBLE);
								tv_good_number_indicator
										.setText(currentCartNumber + "");
							}
						}

						@Override
						public void failed(ResultsModel resultsModel) {
							// On failure the badge keeps its previous state and only the server
							// message is toasted.
							ToastUtil.showToast(resultsModel.getErrorMsg());

						}

						@Override
						public void StartOp() {

						}
					});
		} else {
			tv_good_number_indicator.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Tells the newly selected tab view that it has gained window focus; this needs adapter set,
	 * which the registration order in onCreate ensures.
	 */
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			adapter.getView(position).onWindowFocusChanged(true);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Sorts the tab shown by the code, labels the sort button and closes the popup. Before the
	 * categories arrive there is no tab, and the popup only closes.
	 */
	private void sortCurrentTab(int sortCode, String label) {
		// The cast holds because every entry of mViews is a TabPaintingSort, and getCurrentItem
		// indexes mViews directly because the adapter wraps that list.
		if (!mViews.isEmpty()) {
			((TabPaintingSort) mViews.get(vp_portrait.getCurrentItem())).searchByGcId(sortCode);
			tv_paixu.setText(label);
		}
		popupWindow.dismiss();
	}

	@OnClick({ R.id.im_shopping_cart, R.id.tv_paixu, R.id.uu_search_edit,
			R.id.im_personal, R.id.tv_zuixin, R.id.tv_zuire, R.id.tv_haoping,
			R.id.tv_tucao, R.id.tv_jiage })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_shopping_cart:
			// Without a login, the login screen opens and a toast asks the user to log in first.
			if (DatasStore.IsLogin()) {
				ShopCartActivity.startActivity(this);
			} else {
				startActivity(new Intent(this,LoginActivity.class));
				ToastUtil.showToast("请先登录");
			}
			break;

		// Each popup option passes its sort code, from 1 to 5, together with the label that
		// replaces the sort button text.
		case R.id.tv_zuixin:
			sortCurrentTab(1, "最新");
			break;

		case R.id.tv_zuire:
			sortCurrentTab(2, "最热");
			break;

		case R.id.tv_haoping:
			sortCurrentTab(3, "好评");
			break;

		case R.id.tv_tucao:
			sortCurrentTab(4, "吐槽");
			break;

		case R.id.tv_jiage:
			sortCurrentTab(5, "价格");
			break;

		case R.id.uu_search_edit:
			SearchActivity.startActivity(this);
			break;
		case R.id.im_personal:
			// Closes this screen through the app's activity stack.
			ActivityStack.getInstance().finish(this);
			break;

		// Toggles the popup under the sort button, rebuilding it first if the field has been
		// cleared.
		case R.id.tv_paixu:
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAsDropDown(tv_paixu);
				}
			} else {
				initPopup();
				
				popupWindow.showAsDropDown(tv_paixu);

			}
			break;
		default:
			break;
		}
	}

	/**
	 * type picks both the title and the parent class id in onCreate.
	 */
	public static void startActivity(Activity act, int type) {
		Intent intent = new Intent(act, YJListActivity.class);
		intent.putExtra("type", type);
		act.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// A popup that is showing is dismissed before the window goes away; the field is cleared
		// only in this showing case.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow=null;
		}
		super.onDestroy();
	}
}

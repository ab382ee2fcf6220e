/*
 * Builds the home screen: it injects the annotated views, sets up the banner, and loads the home
 * data. Pull-to-refresh loads the same data again. When `getData` succeeds, its callback fills
 * four areas in turn: the banner through `exhibition`, the notice list, the hottest-goods strip
 * through one `picFill` call per item, and the artist grid through `setGridView`. `onResume`
 * recomputes the cart badge for the current member. `onClick` routes taps to other screens, and
 * the cart, live hall and personal center ask for login first.
 */
package com.torrato.yiyi.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.view.banner.BannerItemClickListener;
import com.torrato.yiyi.base.yangji.view.banner.BannerView;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.ActivityModel;
import com.torrato.yiyi.model.ArticleModel;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.CartModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.HomeModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.model.StoreModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.artcycle.MineHomePageActivity;
import com.torrato.yiyi.ui.home.DetailsActivity;
import com.torrato.yiyi.ui.home.VRHallActivity;
import com.torrato.yiyi.ui.home.YJListActivity;
import com.torrato.yiyi.ui.home.adapter.GridViewAdapter;
import com.torrato.yiyi.ui.home.adapter.NoticeLsitViewAdapter;
import com.torrato.yiyi.ui.home.exhibition.ExhibitionForewordActvity;
import com.torrato.yiyi.ui.home.exhibition.ExhibitionNewActivity;
import com.torrato.yiyi.ui.home.notice.NoticeInfoActivity;
import com.torrato.yiyi.ui.home.notice.NoticeListActivity;
import com.torrato.yiyi.ui.home.shopcart.ShopCartActivity;
import com.torrato.yiyi.ui.home.view.ScaleScreenImageView;
import com.torrato.yiyi.ui.main.live.LiveHallActivity;
import com.torrato.yiyi.ui.mine.login.LoginActivity;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

// 首页面

public class HomeFragment extends Fragment {

    /**
     * Set in `onAttach`, which runs before `onCreate`, so `onCreate` and `onCreateView` can use it
     * as a context.
     */
    private FragmentActivity mActivity;
    private View rootView;
    ImageLoaderConfiguration config;
    // 设置选项
    DisplayImageOptions options;
    /**
     * Shared singleton loader; it is initialised with `config` in `onCreate` before any image is
     * displayed.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Banner data from the most recent successful load; each call to `getData` replaces it.
     */
    ArrayList<ActivityModel> activityList;
    // 标题
    private TextView tv_title;
    @ViewInject(R.id.im_hottest_listview)
    private LinearLayout im_hottest_listview;
    @ViewInject(R.id.im_artist_listview)
    private LinearLayout im_artist_listview;
    @ViewInject(R.id.notice_listview)
    private ListView notice_listview;

    /**
     * Artist list from the last load; `setGridView` reads it, so it must be assigned first.
     */
    ArrayList<MemberModel> alist;
    @ViewInject(R.id.grid_art)
    private GridView grid_art;
    @ViewInject(R.id.grid_art1)
    private GridView grid_art1;
    @ViewInject(R.id.refreshView)
    private PullToRefreshScrollView refreshView;
    /**
     * Options shared by every goods image: `default_image` while loading, for an empty URI and on
     * failure, cached in memory and on disk, decoded as RGB_565.
     */
    private DisplayImageOptions optionshead;
    /**
     * Kept as a field so the notice item click can look up the tapped entry by position; it is
     * replaced together with the adapter, so positions match.
     */
    private ArrayList<ArticleModel> mNoticeList;
    @ViewInject(R.id.im_shopping_cart)
    private View im_shopping_cart;
    /**
     * Badge over the cart icon showing the total goods count; `setCartNumber` sets it.
     */
    @ViewInject(R.id.tv_good_number_indicator)
    private TextView tv_good_number_indicator;
    @ViewInject(R.id.livehall)
    private ImageView livehall;
    @ViewInject(R.id.vrhall)
    private ImageView vrhall;
    @ViewInject(R.id.painting)
    private ImageView painting;
    @ViewInject(R.id.video)
    private ImageView video;
    @ViewInject(R.id.original)
    private ImageView original;
    // 轮播图
    @ViewInject(R.id.bv_home_banner)
    private BannerView bv_home_banner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Safe to use `mActivity` here because `onAttach` has already stored it.
        config = new ImageLoaderConfiguration.Builder(mActivity).build();

        optionshead = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // `init` runs every time the fragment is created, with a configuration built from the host
        // activity.
        imageLoader.init(config);
        // 注册事件总线
        EventBus.getDefault().registerSticky(this);

    }

    @Override
    public void onDestroy() {
        // Undoes the sticky registration made in `onCreate`.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a `FragmentActivity`; any other `Activity` throws `ClassCastException`
        // at this cast.
        mActivity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent, so the root's own layout params are not applied from the
        // container.
        rootView = View.inflate(mActivity, R.layout.home_fragment, null);
        // Fills every `@ViewInject` field and binds the `@OnClick` handler; every field access
        // below depends on this having run.
        ViewUtils.inject(this, rootView);
        bv_home_banner.setBannerDefaultView(0); //设置默认图片
        bv_home_banner.setBannerPageIndicatorPosition(5);//设置圆点位置
        bv_home_banner.setAutoPlayBanner(true, 2000);//设置自动播放
        // First load; the views are filled later, inside the asynchronous success callback.
        getData();
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull reruns the same full load; both callbacks call `onRefreshComplete`, so
                // the spinner stops on success and on failure.
                getData();

            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the badge picks up cart changes made in other screens.
        setCartNumber();
        super.onResume();
    }

    /**
     * Sums `goods_num` over every cart entry of every store returned for the logged-in member.
     * With no member it hides the badge and makes no request.
     */
    private void setCartNumber() {
        MemberModel memberModel = DatasStore.getCurMember();
        if (memberModel != null) {
            StoreModel storeModel = new StoreModel();
            storeModel.getCartList(memberModel.key, new BaseModel.BaseModelIB() {
                @Override
                public void successful(Object result) {
                    // Example: two stores whose carts hold 2 and 1 goods plus 3 goods give a total
                    // of 6, shown as "6".
                    ArrayList<StoreModel> smList = (ArrayList<StoreModel>) result;
                    int currentCartNumber = 0;
                    for (StoreModel storeModel : smList) {
                        for (CartModel cart : storeModel.cart_list) {
                            currentCartNumber += cart.goods_num;
                        }
                    }
                    // A zero total hides the badge with `INVISIBLE`, so its layout space is kept.
                    if (currentCartNumber == 0) {
                        tv_good_number_indicator.setVisibility(View.INVISIBLE);
                    } else {
                        tv_good_number_indicator.setVisibility(View.VISIBLE);
                        tv_good_number_indicator.setText(currentCartNumber + "");
                    }

                }

                @Override
                public void failed(ResultsModel resultsModel) {
                    ToastUtil.showToast(resultsModel.getErrorMsg());
                }

                @Override
                public void StartOp() {
                }
            });
        } else {
            // No current member, so nothing is fetched and the badge stays hidden.
            tv_good_number_indicator.setVisibility(View.INVISIBLE);

        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A second sticky registration is made here, after the activity has been created.
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Lays out every artist in a single scrolling row: one column per artist, with the grid made
     * wide enough to hold them all.
     */
    private void setGridView() {
        int size = alist.size();
        int length = 100;
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Example: 5 artists at density 2.0 give 5 × 104 × 2 = 1040 px, and each column is 100 × 2
        // = 200 px. The extra 4 dp per item leaves room for the spacing.
        int gridviewWidth = (int) (size * (length + 4) * density);
        int itemWidth = (int) (length * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        grid_art.setLayoutParams(params);
        grid_art.setColumnWidth(itemWidth);

        grid_art.setHorizontalSpacing(5);
        // `NO_STRETCH` keeps each column at exactly `itemWidth` instead of spreading the columns
        // to fill the width.
        grid_art.setStretchMode(GridView.NO_STRETCH);
        grid_art.setNumColumns(size);
        // A transparent selector removes the pressed highlight on grid items.
        grid_art.setSelector(new ColorDrawable(Color.TRANSPARENT));
        GridViewAdapter adapter = new GridViewAdapter(mActivity, alist);
        grid_art.setAdapter(adapter);

    }

    /**
     * Appends one clickable image to `layout`, sized to the layout's current height. `getHeight`
     * is read at call time, so it returns 0 if the layout has not been measured yet.
     */
    public void picFill(final GoodsModel model, LinearLayout layout, final int intent) {
        String path = model.goods_image_url;
        Log.d("h", layout.getHeight() + "");
        ScaleScreenImageView iv_dot = new ScaleScreenImageView(mActivity);
        // `TableRow.LayoutParams` extends `LinearLayout.LayoutParams`, so these params are valid
        // inside the `LinearLayout`; there is a 5 px margin on the left and right.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                layout.getHeight());
        layoutParams.setMargins(5, 0, 5, 0);
        iv_dot.setLayoutParams(layoutParams);
        imageLoader.displayImage(path, iv_dot, optionshead, null);
        iv_dot.setMaxHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // With adjusted bounds the wrap-content width follows the image's aspect ratio at the
        // fixed height.
        iv_dot.setAdjustViewBounds(true);
        layout.addView(iv_dot);
        iv_dot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Passes the goods model and the `intent` value, which `getData` supplies from
                // `gc_id_1`.
                DetailsActivity.startActivity(mActivity, model, intent);
            }
        });
    }

    // 设置轮播图

    public void exhibition(final ArrayList<ActivityModel> activityList) {
        // Clears the old items first, so a refresh replaces the banner instead of appending to it.
        // For null or empty data the banner stays empty and no click listener is set.
        bv_home_banner.removeViews();
        if(activityList==null||activityList.size()==0){
            return;
        }
        //先添加到轮播里面
        for (ActivityModel am : activityList) {

            // Items are added in list order, so a clicked index maps directly to
            // `activityList.get(index)` of this parameter list.
            ImageView iv = bv_home_banner.addBannerItemView();
            imageLoader.displayImage(am.activity_banner, iv);
        }
        bv_home_banner.setBannerItemClickListener(new BannerItemClickListener() {
            @Override
            public void onBannerItemClickListener(int index) {
                ExhibitionForewordActvity.startActivity(mActivity, activityList.get(index));
            }
        });

    }


    /**
     * All nine ids route here through `ViewUtils.inject`.
     */
    @OnClick({R.id.im_shopping_cart, R.id.livehall, R.id.vrhall, R.id.painting, R.id.video,
            R.id.original, R.id.ll_exhibition, R.id.fl_notice, R.id.im_personal})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.im_shopping_cart://购物车
                // The cart, live hall and personal center cases check login; when not logged in
                // they open the login screen and show a toast instead.
                if (DatasStore.IsLogin() == true) {//判断是否登录
                    ShopCartActivity.startActivity(mActivity);
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    ToastUtil.showToast("请先登录");
                }

                break;

            case R.id.livehall://直播大厅
                if (DatasStore.IsLogin() == true) {//判断是否登录
                    startActivity(new Intent(mActivity, LiveHallActivity.class));
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    ToastUtil.showToast("请先登录");
                }
                break;
            case R.id.vrhall://VR大厅
                startActivity(new Intent(mActivity, VRHallActivity.class));
                break;
            case R.id.painting://画作
                // `YJListActivity` receives 0 for paintings, 1 for video and 2 for originals.
                YJListActivity.startActivity(mActivity, 0);
                break;
            case R.id.video://影像
                YJListActivity.startActivity(mActivity, 1);
                break;
            case R.id.original://原稿
                YJListActivity.startActivity(mActivity, 2);
                break;
            case R.id.ll_exhibition:// 跳转展览馆
                intent = new Intent(mActivity, ExhibitionNewActivity.class);
                startActivity(intent);
                break;
            case R.id.fl_notice: // 跳转资讯
                intent = new Intent(mActivity, NoticeListActivity.class);
                startActivity(intent);
                break;
            case R.id.im_personal://个人中心
                if (DatasStore.IsLogin() == true) {//判断是否登录
                    startActivity(new Intent(mActivity, MineHomePageActivity.class));
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    ToastUtil.showToast("请先登录");
                }
                break;

        }

    }

    /**
     * 获取首页初始化数据
     */
    private void getData() {
        // Requests all home sections in one call and fills the banner, notices, hottest goods and
        // artists from the result.
        HomeModel homeModel = new HomeModel();
        homeModel.getHomeDatas(new BaseModel.BaseModelIB() {

            @Override
            public void successful(Object result) {
                // Stops the pull-to-refresh spinner before the views are rebuilt.
                refreshView.onRefreshComplete();
                HomeModel homeData = (HomeModel) result;
                // 轮播图
                activityList = homeData.activityList;

                exhibition(activityList);

                // 获取资讯
                mNoticeList = homeData.notice_list;
                notice_listview.setAdapter(new NoticeLsitViewAdapter(
                        mNoticeList, mActivity));

                notice_listview
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                Bundle data = new Bundle();
                                data.putString("url",
                                        mNoticeList.get(position).article_url);
                                // The detail screen receives the whole notice list plus the tapped
                                // item's URL and title.
                                data.putSerializable("notice_list", mNoticeList);
                                data.putString("title",
                                        mNoticeList.get(position).article_title);
                                Intent intent = new Intent(mActivity,
                                        NoticeInfoActivity.class);
                                intent.putExtras(data);
                                startActivity(intent);
                            }

                        });

                // 最热作品
                final ArrayList<GoodsModel> list1 = homeData.goods_list_pop;
                // Clears images from the previous load so a refresh does not duplicate them.
                im_hottest_listview.removeAllViews();
                for (int i = 0; i < list1.size(); i++) {
                    // Each item's `gc_id_1` is passed on as the value `DetailsActivity` receives.
                    picFill(list1.get(i), im_hottest_listview, list1.get(i).gc_id_1);
                }

                // 艺术家
                alist = homeData.artist_list;
                // Must run after `alist` is assigned, because `setGridView` sizes the grid from
                // it.
                setGridView();
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                // Also ends the refresh on failure before showing the server's error message.
                refreshView.onRefreshComplete();
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }

            @Override
            public void StartOp() {
            }

        });

    }
}

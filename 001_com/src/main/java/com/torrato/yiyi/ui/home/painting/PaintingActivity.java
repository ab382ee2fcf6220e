/*
 * Shows the painting home screen: a row of six category labels over a ViewPager with a sliding
 * cursor image, and a pull-to-refresh XListView of goods filled page by page from
 * GoodsModel.getPaintingList. onCreate binds the views, wires the listeners and the list adapter,
 * builds the pager, and then requests the first page. Label taps and page swipes both select a
 * pager page and highlight one label, and onPageSelected also slides the cursor. The list
 * listeners share currentPage and type with updateData. Its callback reads type to decide whether
 * a fetched page replaces or extends the adapter's rows, and advances currentPage after each
 * non-empty page.
 */
package com.torrato.yiyi.ui.home.painting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.pullwall.internal.PLA_AdapterView;
import com.torrato.yiyi.common.widgets.pullwall.xlistview.XListView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.home.SearchActivity;
import com.torrato.yiyi.ui.home.shopcart.ShopCartActivity;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.LoginActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 类说明：画作首页面
 */

public class PaintingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView im_personal;//用户中心图标
    private View uu_search_edit;//搜索
    private ImageView im_shopping_cart;//购物车
    private TextView exhbition_sort;//分类
    private TextView exhbition_new;//最新
    private TextView exhbition_hottest;//最热
    private TextView exhbition_praise;//好评
    private TextView exhbition_shits;
    private TextView exhbition_money;
    private ViewPager vp_painting_layout;//画作类别
    ImageView painting_write;// 动画图片
    /**
     * Holds the cursor's starting translation, set once in PaintingLayout and applied to
     * painting_write.
     */
    private Matrix matrix = new Matrix();
    private Bitmap cursor;// 动画图片
    private int bmWidth;// 动画图片宽度
    private int offSet;// 动画图片偏移量
    /**
     * onPageSelected reads this as the animation's start index before overwriting it with the new
     * page.
     */
    private int currentItem;// 当前页卡编号
    /**
     * Rebuilt on every page change, so only the latest cursor slide is kept here.
     */
    private Animation animation;
    private XListView m_listview = null; // 刷新显示条目
    private LinkedList<GoodsModel> lists;
    /**
     * Created with type 0, so each row's detail line shows the goods size. updateData either
     * replaces or extends its rows.
     */
    private PaintingAdapter adapter = null;

    /**
     * Next page number to request. It starts at 1, pull-to-refresh resets it to 1, and it grows by
     * one only after a non-empty page arrives, so an empty or failed request asks for the same
     * page next time.
     */
    private int currentPage = 1;
    /**
     * Starts at 2, so the updateData call from onCreate appends page 1 to the still-empty adapter
     * through addLists rather than replacing its rows.
     */
    private int type = 2;// 1刷新 2加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_painting);
        // Order matters here. initView fills the view fields that initData and PaintingLayout use,
        // and initData creates the adapter that updateData's callback writes into.
        initView();
        initData();
        PaintingLayout();
        updateData();
    }

    private void initView() {
        this.im_personal = (ImageView) getViewById(R.id.im_personal);
        this.uu_search_edit = getViewById(R.id.uu_search_edit);
        this.im_shopping_cart = (ImageView) getViewById(R.id.im_shopping_cart);
        this.exhbition_sort = (TextView) getViewById(R.id.exhbition_sort);
        this.exhbition_new = (TextView) getViewById(R.id.exhbition_new);
        this.exhbition_hottest = (TextView) getViewById(R.id.exhbition_hottest);
        this.exhbition_praise = (TextView) getViewById(R.id.exhbition_praise);
        this.exhbition_shits = (TextView) getViewById(R.id.exhbition_shits);
        this.exhbition_money = (TextView) getViewById(R.id.exhbition_money);
        this.painting_write = (ImageView) getViewById(R.id.painting_write);
        this.m_listview = (XListView) getViewById(R.id.m_listview);
    }


    private void initData() {
        this.exhbition_sort.setOnClickListener(this);
        this.exhbition_new.setOnClickListener(this);
        this.exhbition_hottest.setOnClickListener(this);
        this.exhbition_praise.setOnClickListener(this);
        this.exhbition_shits.setOnClickListener(this);
        this.exhbition_money.setOnClickListener(this);
        this.im_personal.setOnClickListener(this);
        this.uu_search_edit.setOnClickListener(this);
        this.im_shopping_cart.setOnClickListener(this);

        lists = new LinkedList<GoodsModel>();
        // 自定义适配器
        adapter = new PaintingAdapter(this, 0);
        // The type 0 given to the adapter above selects the size label for every row.
        m_listview.setAdapter(adapter);
        // 允许上拉加载
        m_listview.setPullLoadEnable(true);
        // 设置动作监听
        m_listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 and switches to replace mode, so the reply
                // overwrites whatever rows were shown.
                currentPage = 1;
                type = 1;
                updateData();
            }

            @Override
            public void onLoadMore() {
                // Load-more keeps currentPage as the last successful reply left it, so it asks for
                // the page after the last one received.
                type = 2;
                updateData();
            }
        });
        // 设置item点击事件监听
        m_listview.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    /**
     * Sends currentPage through a fresh GoodsModel and handles the reply in the callback. The
     * callback reads type when the reply arrives, not when the request was sent.
     */
    private void updateData() {
        final GoodsModel goodsModel = new GoodsModel();

        goodsModel.getPaintingList(currentPage, new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object object) {
                ArrayList<GoodsModel> listsTemp = (ArrayList<GoodsModel>) object;
                // When StringUtil.isEmpty reports the page as empty, the list is treated as
                // exhausted. Both indicators are stopped and currentPage is left as it is.
                if (StringUtil.isEmpty(listsTemp)) {
                    ToastUtil.showToast("已加载全部");
                    m_listview.stopLoadMore();
                    m_listview.stopRefresh();
                } else {
                    // Refresh replaces the adapter's rows with this page. For example, a refresh
                    // at page 1 leaves only page 1 shown and sets currentPage to 2.
                    if (type == 1) { // 刷新
                        adapter.setLists(listsTemp);
                        adapter.notifyDataSetChanged();
                        m_listview.stopRefresh();
                        currentPage++;
                    } else if (type == 2) { // 加载
                        // Load-more appends this page. For example, with pages 1 and 2 shown
                        // currentPage is 3, the reply for page 3 goes after them, and currentPage
                        // becomes 4.
                        m_listview.stopLoadMore();
                        adapter.addLists(listsTemp);
                        adapter.notifyDataSetChanged();
                        currentPage++;
                    }
                }
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                // Both indicators are stopped because this callback cannot tell which action
                // started the request. currentPage stays unchanged, so the next try asks for the
                // same page.
                ToastUtil.showToast("获取服务器数据失败");
                m_listview.stopRefresh();
                m_listview.stopLoadMore();
            }

            @Override
            public void StartOp() {
            }
        });

    }

    /**
     * 初始化画作分类
     */
    private void PaintingLayout() {
        // 将6个View加入到List中
        List<View> Painting = new ArrayList<View>();
        // Six pages are inflated from the same layout, one per label. Their index order matches
        // the label order used in onPageSelected and onClick.
        LayoutInflater layoutInflater = getLayoutInflater();
        Painting.add(layoutInflater.inflate(R.layout.home_painting_layout, null));
        Painting.add(layoutInflater.inflate(R.layout.home_painting_layout, null));
        Painting.add(layoutInflater.inflate(R.layout.home_painting_layout, null));
        Painting.add(layoutInflater.inflate(R.layout.home_painting_layout, null));
        Painting.add(layoutInflater.inflate(R.layout.home_painting_layout, null));
        Painting.add(layoutInflater.inflate(R.layout.home_painting_layout, null));
        /*
         * 移动图片的初始化
		 */
        cursor = BitmapFactory.decodeResource(getResources(), R.drawable.painting_write);// 加载位图
        // The bitmap is decoded here only to read its width for the offset computed below.
        bmWidth = cursor.getWidth();// 获取图片宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 屏幕滚动条的宽度
        offSet = (dm.widthPixels - bmWidth * 3) / 6;
        // offSet above is (screen width − 3 × cursor width) / 6. For example, a 1080 px screen and
        // a 200 px cursor give (1080 − 600) / 6 = 80 px, which becomes the cursor's starting x
        // translation.
        matrix.setTranslate(offSet, 0);
        painting_write.setImageMatrix(matrix); // 设置动画初始位置
        currentItem = 0;// 默认当前页卡为分类页卡

        /*
         * 将页面列表添加到ViewPager中
		 */
        PaintingWriteAdapter paintadapter = new PaintingWriteAdapter(Painting);
        // The pager field is assigned here rather than in initView, so onClick's setCurrentItem
        // calls depend on this method having run first.
        vp_painting_layout = (ViewPager) findViewById(R.id.vp_painting_layout);
        vp_painting_layout.setAdapter(paintadapter);
        // 注册接口
        vp_painting_layout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // The cursor view's own width is the step per page, so page n sits n widths from
                // its layout position. For example, with a 180 px wide cursor, moving from page 1
                // to page 3 animates x from 180 to 540.
                int width = painting_write.getWidth();
                animation = new TranslateAnimation(currentItem * width, width * position, 0, 0);
                // Updated only after the start x has been computed, so the next change starts from
                // this page.
                currentItem = position;
                animation.setDuration(500);
                // setFillAfter keeps the cursor at the end position once the 500 ms run finishes.
                // Without it the view would return to its layout position.
                animation.setFillAfter(true);
                painting_write.startAnimation(animation);
                // The label at the selected index gets #221713 and the other five get #4D4D4D.
                // Indexes 0 to 5 follow the pager page order.
                switch (position) {
                    case 0:
                        exhbition_sort.setTextColor(Color.parseColor("#221713"));
                        exhbition_new.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_hottest.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_praise.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_shits.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_money.setTextColor(Color.parseColor("#4D4D4D"));
                        break;
                    case 1:
                        vp_painting_layout.setCurrentItem(1);
                        exhbition_sort.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_new.setTextColor(Color.parseColor("#221713"));
                        exhbition_hottest.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_praise.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_shits.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_money.setTextColor(Color.parseColor("#4D4D4D"));
                        break;
                    case 2:
                        exhbition_new.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_sort.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_hottest.setTextColor(Color.parseColor("#221713"));
                        exhbition_praise.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_shits.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_money.setTextColor(Color.parseColor("#4D4D4D"));
                        break;
                    case 3:
                        exhbition_new.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_sort.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_hottest.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_praise.setTextColor(Color.parseColor("#221713"));
                        exhbition_shits.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_money.setTextColor(Color.parseColor("#4D4D4D"));
                        break;
                    case 4:
                        exhbition_new.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_sort.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_hottest.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_praise.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_shits.setTextColor(Color.parseColor("#221713"));
                        exhbition_money.setTextColor(Color.parseColor("#4D4D4D"));
                        break;
                    case 5:
                        exhbition_new.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_sort.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_hottest.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_praise.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_shits.setTextColor(Color.parseColor("#4D4D4D"));
                        exhbition_money.setTextColor(Color.parseColor("#221713"));
                        break;
                }
            }
        });
    }

    /**
     * 画作主页面各个分类设置
     */

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.im_shopping_cart://购物车
                // Opens the cart only when DatasStore reports a login. Otherwise it starts
                // LoginActivity and shows a prompt.
                if (DatasStore.IsLogin()) {
                    ShopCartActivity.startActivity(this);
                } else {
                    //若没有登录声明一个意图实例，跳转到登录界面
                    Intent it = new Intent(this, LoginActivity.class);
                    startActivity(it);
                    ToastUtil.showToast("请先登录");
                }
                break;
            case R.id.exhbition_sort://分类
                // setCurrentItem fires onPageSelected, and with it the cursor slide, only when the
                // page actually changes. The colors are set here as well, so tapping the label of
                // the current page still leaves the labels right.
                vp_painting_layout.setCurrentItem(0);
                exhbition_new.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_sort.setTextColor(Color.parseColor("#221713"));
                exhbition_hottest.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_praise.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_shits.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_money.setTextColor(Color.parseColor("#4D4D4D"));
                break;
            case R.id.exhbition_new://最新
                vp_painting_layout.setCurrentItem(1);
                exhbition_new.setTextColor(Color.parseColor("#221713"));
                exhbition_sort.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_hottest.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_praise.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_shits.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_money.setTextColor(Color.parseColor("#4D4D4D"));
                break;
            case R.id.exhbition_hottest://最热
                vp_painting_layout.setCurrentItem(2);
                exhbition_new.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_sort.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_hottest.setTextColor(Color.parseColor("#221713"));
                exhbition_praise.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_shits.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_money.setTextColor(Color.parseColor("#4D4D4D"));
                break;
            case R.id.exhbition_praise://好评
                vp_painting_layout.setCurrentItem(3);
                exhbition_new.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_sort.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_hottest.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_praise.setTextColor(Color.parseColor("#221713"));
                exhbition_shits.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_money.setTextColor(Color.parseColor("#4D4D4D"));
                break;
            case R.id.exhbition_shits:
                vp_painting_layout.setCurrentItem(4);
                exhbition_new.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_sort.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_hottest.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_praise.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_shits.setTextColor(Color.parseColor("#221713"));
                exhbition_money.setTextColor(Color.parseColor("#4D4D4D"));
                break;
            case R.id.exhbition_money:
                vp_painting_layout.setCurrentItem(5);
                exhbition_new.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_sort.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_hottest.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_praise.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_shits.setTextColor(Color.parseColor("#4D4D4D"));
                exhbition_money.setTextColor(Color.parseColor("#221713"));
                break;
            case R.id.uu_search_edit://搜索
                SearchActivity.startActivity(this);
                break;
            case R.id.im_personal:
                // The personal icon closes this screen through the shared ActivityStack instead of
                // opening another one.
                ActivityStack.getInstance().finish(this);
                break;
        }
    }

}

/*
 * Paged goods list whose request is chosen by methodName and sorted by gc_sort. It uses XListView
 * for pull-to-refresh and load-more. currentPage is shared by all requests: a refresh or
 * searchByGcId resets it to 1 and turns off load-more until the first page comes back. Page 1
 * replaces the list and turns load-more on, later pages append, and every success moves the page
 * on. An empty page turns load-more off for good. updateLoadView moves the screen between loading,
 * list and no-data states.
 */
package com.torrato.yiyi.base.yangji.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.yangji.tab.view.BaseTabView;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.pullwall.xlistview.XListView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.home.DetailsActivity;
import com.torrato.yiyi.ui.home.painting.PaintingAdapter;

import java.util.ArrayList;

public class TabPaintingSort extends BaseTabView {
    @ViewInject(R.id.xlv_painting)
    private XListView xlv_painting;
    @ViewInject(R.id.loadingview)
    private LoadingView loadView;
    /**
     * The next page to fetch. Page 1 (the first request, a refresh, searchByGcId) clears and
     * replaces the list; every success moves it on by one.
     */
    private int currentPage = 1;
    public int gc_sort;
    public int typeId;
    public int methodName; // 0为书画   1为视频  2为服饰
    public PaintingAdapter adapter;

    public TabPaintingSort(Context c, int gc_sort, String titleName, int typeId, int methodName) {
        super(c);
        this.gc_sort = gc_sort;
        this.typeId = typeId;
        this.titleName = titleName;
        this.methodName = methodName;
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.home_painting_layout);
        adapter = new PaintingAdapter(getContext(), methodName);
        // The click listener is set on the adapter, not the list. DetailsActivity gets methodName
        // + 1, so 0, 1 and 2 become 1, 2 and 3.
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                DetailsActivity.startActivity((Activity) getContext(), adapter.getItem(position), methodName + 1);
            }
        });
        // The layout must be set before injection, and injection must run before xlv_painting is
        // used below.
        ViewUtils.inject(this, getRootView());
        xlv_painting.setPullRefreshEnable(true);
        // Load-more stays off until page 1 succeeds, so no page-2 request can run ahead of the
        // first page.
        xlv_painting.setPullLoadEnable(false);
        xlv_painting.setAdapter(adapter);
        // A ColorDrawable with color 0 is fully transparent, so pressed rows show no highlight.
        xlv_painting.setSelector(new ColorDrawable(0));
        xlv_painting.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                currentPage = 1;
                xlv_painting.setPullLoadEnable(false);
                updateData();
            }

            @Override
            public void onLoadMore() {
                updateData();
            }
        });
        // With an empty adapter, updateLoadView(true) shows the loading state. StartOp asks for
        // the same thing.
        updateData();
        updateLoadView(true);
    }

    @Override
    protected CharSequence getTitle() {
        return titleName;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    private void updateData() {
        GoodsModel goodsModel = new GoodsModel();
        BaseModel.BaseModelIB callBack = new BaseModel.BaseModelIB() {
            @SuppressWarnings("unchecked")
            @Override
            public void successful(Object model) {
                // Unchecked cast. If the result is null, setLists and addLists just add nothing.
                ArrayList<GoodsModel> listsTemp = (ArrayList<GoodsModel>) model;
                if (currentPage == 1) {
                    adapter.clear();
                    adapter.setLists(listsTemp);
                    adapter.notifyDataSetChanged();
                    xlv_painting.stopRefresh();
                    xlv_painting.setPullLoadEnable(true);
                    // After the first success currentPage is 2. The next load-more requests page 2
                    // and, on success, moves it to 3.
                    currentPage++;
                } else {
                    xlv_painting.stopLoadMore();
                    adapter.addLists(listsTemp);
                    adapter.notifyDataSetChanged();
                    currentPage++;
                }
                xlv_painting.stopRefresh();
                xlv_painting.stopLoadMore();
                // An empty page shows the all-loaded toast and turns load-more off. currentPage
                // has already advanced, so a later load-more would skip a page; only a refresh
                // turns load-more back on.
                if (StringUtil.isEmpty(listsTemp)) {
                    ToastUtil.showToast("已加载完所有数据");
                    xlv_painting.stopLoadMore();
                    xlv_painting.setPullLoadEnable(false);
                }
                updateLoadView(false);
            }

            @Override
            public void failed(ResultsModel rs) {
                ToastUtil.showToast("获取服务器数据失败");
                xlv_painting.stopRefresh();
                xlv_painting.stopLoadMore();
                updateLoadView(false);
            }

            @Override
            public void StartOp() {
                updateLoadView(true);
            }
        };
        // Any methodName other than 0, 1 or 2 sends no request, so no callback runs and the
        // loading state stays.
        switch (methodName) {
            case 0:
                goodsModel.getPaintingList(typeId, currentPage, gc_sort, callBack);
                break;
            case 1:
                goodsModel.getVideoList(typeId, currentPage, gc_sort, callBack);
                break;
            case 2:
                goodsModel.getClothingList(typeId, currentPage, gc_sort, callBack);
                break;
        }
    }

    /**
     * Changes the sort and starts again from page 1, the same as a pull-down refresh.
     */
    public void searchByGcId(int gc_sort) {
        this.gc_sort = gc_sort;
        currentPage = 1;
        xlv_painting.setPullLoadEnable(false);
        updateData();
    }

    /**
     * true shows loading only while the list is empty. false shows the list when it has rows, or
     * the no-data message with its own text when it is empty.
     */
    private void updateLoadView(boolean fag) {
        if (fag) {
            if (adapter == null || adapter.getCount() == 0) {
                loadView.loading();
            }
        } else {
            if (adapter != null && adapter.getCount() > 0) {
                loadView.setVisibility(View.GONE);
                xlv_painting.setVisibility(View.VISIBLE);
            } else {
                loadView.setVisibility(View.VISIBLE);
                xlv_painting.setVisibility(View.VISIBLE);
                loadView.noData();
                loadView.setText("没有搜索到商品");
            }
        }
    }
}

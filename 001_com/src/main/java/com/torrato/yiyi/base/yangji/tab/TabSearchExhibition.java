/*
 * Search tab that runs a goods search with the filters in SearchInfo and keeps only results whose
 * activity_state equals type. Pages come from curPage: the bottom listener raises it,
 * pull-to-refresh resets it to 1, and a failed request rolls it back. Each request carries its own
 * page number into its callback. setupView clears the list when curPage is 1 and appends
 * otherwise. Whether the list offers more pages depends on the raw page size, not on how many
 * items the filter kept.
 */
package com.torrato.yiyi.base.yangji.tab;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.wu.view.ptr.PtrClassicFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrDefaultHandler;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrHandler;
import com.torrato.yiyi.base.yangji.tab.view.BaseTabView;
import com.torrato.yiyi.model.ActivityModel;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.home.SearchInfo;
import com.torrato.yiyi.ui.home.exhibition.ExhibitionForewordActvity;
import com.torrato.yiyi.ui.home.exhibition.ExhibitionlListViewAdapter;

import java.util.ArrayList;

public class TabSearchExhibition extends BaseTabView {
    @ViewInject(R.id.loadview_exhibition)
    private LoadingView loadview_exhibition;
    @ViewInject(R.id.lv_exhibition)
    private DropDownListView lv_exhibition;
    @ViewInject(R.id.pcfl_exhibition)
    private PtrClassicFrameLayout pcfl_exhibition;

    private ExhibitionlListViewAdapter mAdapter;
    private int type = 1;
    /**
     * Page of the most recent request. Changed by the bottom listener, refresh and the rollback in
     * failed.
     */
    private int curPage = 1;

    private SearchInfo mSearchInfo;

    public TabSearchExhibition(Context c, int type, SearchInfo info) {
        super(c);
        this.type = type;
        // Unlike TabExhibition, 0 gives the first title here. type is also the activity_state
        // value kept by setupView.
        titleName = type == 0 ? "往期展览" : "正在展览";
        mSearchInfo = info;
    }

    @Override
    protected CharSequence getTitle() {
        return titleName;
    }


    @Override
    public void onCreate() {
        setContentView(R.layout.yj_tab_exhibition);
        ViewUtils.inject(this, getRootView());
        initView();
        updateData(curPage);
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

    /**
     * page is final so the callback can compare the page it answered with curPage when rolling
     * back.
     */
    private void updateData(final int page) {
        BaseModel.BaseModelIB callback = new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object model) {
                if (pcfl_exhibition != null) {
                    pcfl_exhibition.refreshComplete();
                }
                if (model != null && (model instanceof ArrayList)) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ActivityModel> models = (ArrayList<ActivityModel>) model;
                    setupView(models);
                    // Any non-empty page keeps bottom loading on, even when the filter kept none
                    // of its items. Only an empty page turns it off.
                    if (models != null && models.size() > 0) {
                        lv_exhibition.setHasMore(true);
                        lv_exhibition.onBottomComplete();
                    } else {
                        lv_exhibition.setHasMore(false);
                        lv_exhibition.onBottomComplete();
                    }
                }
            }

            @Override
            public void failed(ResultsModel rs) {
                if (pcfl_exhibition != null) {
                    pcfl_exhibition.refreshComplete();
                }
                // Rolls back only the request that is still current. For example, if page 3 fails
                // while curPage is 3, curPage becomes 2 and the next bottom load asks for page 3
                // again. A page 1 failure, or one for a page the user has already moved past,
                // changes nothing.
                if (page > 1 && curPage == page) {
                    curPage = page - 1;
                }
                lv_exhibition.onBottomComplete();
            }

            @Override
            public void StartOp() {
                if (mAdapter.getCount() == 0) {
                    loadview_exhibition.setVisibility(View.VISIBLE);
                    loadview_exhibition.loading();
                }
            }
        };
        GoodsModel goodsModel = new GoodsModel();
        goodsModel.searchGoods(mSearchInfo.key_words, mSearchInfo.gc_id, mSearchInfo.goods_price_low, mSearchInfo.goods_price_up, mSearchInfo.city_id, mSearchInfo.time_begin, mSearchInfo.time_end, -1, page, callback);
    }

    private void setupView(ArrayList<ActivityModel> models) {
        if (models != null && models.size() > 0) {
            loadview_exhibition.setVisibility(View.GONE);
            lv_exhibition.setVisibility(View.VISIBLE);
            // Reads the shared curPage, not the callback's page, to decide whether to clear.
            if (curPage == 1) {
                mAdapter.clear();
            }
            for (ActivityModel mode : models) {
                // Items whose activity_state differs from type are dropped. If a page has no
                // match, the loading view is still hidden and nothing is added.
                if (mode.activity_state == type) {
                    mAdapter.addItem(mode);
                }
            }
        } else {
            // An empty page after earlier results keeps those rows. The no-data state appears only
            // when the adapter is empty.
            if (mAdapter.getCount() == 0) {
                mAdapter.clear();
                lv_exhibition.setVisibility(View.GONE);
                loadview_exhibition.setVisibility(View.VISIBLE);
                loadview_exhibition.noData();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mAdapter = new ExhibitionlListViewAdapter(getContext());
        lv_exhibition.setAdapter(mAdapter);
        lv_exhibition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExhibitionForewordActvity.startActivity((Activity) getContext(), mAdapter.getItem(position));
            }
        });
        // Bottom loading starts off and is turned on by the first non-empty page.
        lv_exhibition.setHasMore(false);
        lv_exhibition.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上拉加载更多
                curPage++;
                // curPage is raised before the request, so the callback's page equals curPage
                // unless another load or a refresh changes it first.
                updateData(curPage);
            }
        });
        pcfl_exhibition.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting curPage before the request makes setupView clear the old rows when
                // page 1 arrives.
                curPage = 1;
                updateData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_exhibition, header);
            }
        });
    }
}

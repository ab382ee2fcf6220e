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
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.home.exhibition.ExhibitionForewordActvity;
import com.torrato.yiyi.ui.home.exhibition.ExhibitionlListViewAdapter;

import java.util.ArrayList;

/**
 * Tab that lists exhibitions loaded through ActivityModel. onCreate sets the layout, injects the
 * annotated views and wires the adapter and pull-to-refresh, then makes the first request. Each
 * callback ends any running refresh. A non-empty result replaces the whole list, and an empty one
 * shows the no-data state only if nothing is listed yet. There is no paging: a pull-down reruns
 * the same request.
 */
public class TabExhibition extends BaseTabView {
    @ViewInject(R.id.loadview_exhibition)
    private LoadingView loadview_exhibition;
    @ViewInject(R.id.lv_exhibition)
    private DropDownListView lv_exhibition;
    @ViewInject(R.id.pcfl_exhibition)
    private PtrClassicFrameLayout pcfl_exhibition;

    private ExhibitionlListViewAdapter mAdapter;
    /**
     * 1 gives the first title and request code 1. Any other value gives the second title and
     * request code 2.
     */
    private int type = 1;

    public TabExhibition(Context c, int type) {
        super(c);
        this.type = type;
        titleName = type == 1 ? "往期展览" : "正在展览";
    }

    @Override
    protected CharSequence getTitle() {
        return titleName;
    }


    @Override
    public void onCreate() {
        setContentView(R.layout.yj_tab_exhibition);
        // Injection must run before initView, because the annotated fields stay null until
        // ViewUtils fills them from the root view.
        ViewUtils.inject(this, getRootView());
        initView();
        // Runs after initView because the callback's StartOp reads mAdapter.getCount().
        updateData();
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
        BaseModel.BaseModelIB callback = new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object model) {
                if (pcfl_exhibition != null) {
                    pcfl_exhibition.refreshComplete();
                }
                // A result that is not an ArrayList is ignored, and the current rows stay as they
                // are.
                if (model != null && (model instanceof ArrayList)) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ActivityModel> models = (ArrayList<ActivityModel>) model;
                    setupView(models);
                }
            }

            @Override
            public void failed(ResultsModel rs) {
                if (pcfl_exhibition != null) {
                    pcfl_exhibition.refreshComplete();
                }
            }

            @Override
            public void StartOp() {
                // The loading view appears only while nothing is listed, so a refresh over
                // existing rows does not show it.
                if (mAdapter.getCount() == 0) {
                    loadview_exhibition.setVisibility(View.VISIBLE);
                    loadview_exhibition.loading();
                }
            }
        };

        ActivityModel activityModel = new ActivityModel();
        if (type == 1) {
            activityModel.getExhibitionList(1, callback);
        } else {
            activityModel.getExhibitionList(2, callback);
        }
    }

    /**
     * Non-empty results replace everything shown. Empty results keep the rows already listed and
     * switch to no-data only when the adapter is empty.
     */
    private void setupView(ArrayList<ActivityModel> models) {
        if (models != null && models.size() > 0) {
            loadview_exhibition.setVisibility(View.GONE);
            lv_exhibition.setVisibility(View.VISIBLE);
            mAdapter.clear();
            mAdapter.addLists(models);
        } else {
            if (mAdapter.getCount() == 0) {
                mAdapter.clear();
                lv_exhibition.setVisibility(View.GONE);
                loadview_exhibition.setVisibility(View.VISIBLE);
                loadview_exhibition.noData();
            }
        }
        // Always needed, because the adapter's clear and addLists do not notify the list
        // themselves.
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mAdapter = new ExhibitionlListViewAdapter(getContext());
        lv_exhibition.setAdapter(mAdapter);
        lv_exhibition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes the tab's context is an Activity; the cast throws otherwise.
                ExhibitionForewordActvity.startActivity((Activity) getContext(), mAdapter.getItem(position));
            }
        });
        // Turns off bottom loading, so new data comes only from pull-to-refresh.
        lv_exhibition.setHasMore(false);
        pcfl_exhibition.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                updateData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start a refresh only when PtrDefaultHandler reports the list can be
                // pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_exhibition, header);
            }
        });
    }
}

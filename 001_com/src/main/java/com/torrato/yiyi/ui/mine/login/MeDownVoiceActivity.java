/*
 * Lists the purchased videos of the logged-in member, with pull-to-refresh to reload, an edit mode
 * that shows checkboxes, select-all, and deletion of the chosen items. Requests go through
 * loadFansNet, which sends page 1 to requireFans. setupView then merges the result into items, the
 * list that the adapter draws. Selection lives in each GoodsModel's is_default field (1 chosen, 0
 * not). AsyChoose writes that field and AsyDelete reads it, each on a background thread over the
 * same items list. curPage is shared by the bottom-load listener, getTotalPage and setupView to
 * tell a first page from a later one.
 */
package com.torrato.yiyi.ui.mine.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.wu.view.ptr.PtrClassicFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrDefaultHandler;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrHandler;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.home.DetailsActivity;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.adapter.MeDownVoiceAdapter;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.wu_activity_down_voice)
public class MeDownVoiceActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.delLay)
    private View delLay;
    @ViewInject(R.id.meChoose)
    private ImageView meChoose;

    private DropDownListView listView;
    private MeDownVoiceAdapter adapter;
    private PtrClassicFrameLayout ptrFrame;
    private LoadingView loadView;
    /**
     * The same instance is handed to the adapter, so changes here show up after
     * notifyDataSetChanged. The item click handler indexes into it by position.
     */
    private List<GoodsModel> items = new ArrayList<>();
    /**
     * Starts at 1. loadFansNet(1) resets it, and the bottom listener increments it before
     * requesting.
     */
    private int curPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // The login check runs before initUI, so when it fails no views are wired and no request
        // is sent.
        if (!isLoginPager()) {
            finishActivity();
            return;
        }
        initUI();
        loadFansNet(1);
    }

    @SuppressWarnings("unchecked")
    private void initUI() {
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        loadView = (LoadingView) findViewById(R.id.loadView);
        listView = (DropDownListView) findViewById(R.id.listView);
        adapter = new MeDownVoiceAdapter(MeDownVoiceActivity.this, items);
        listView.setAdapter(adapter);
        // Bottom loading starts turned off.
        listView.setHasMore(false);
        listView.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pre-increment: from page 1 this sends 2, and loadFansNet routes any page above 1
                // to pageRequireFans rather than requireFans.
                loadFansNet(++curPage);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes items directly. The item and the value 2 are passed
                // through to DetailsActivity.
                DetailsActivity.startActivity(MeDownVoiceActivity.this, items.get(position), 2);
            }
        });
        ptrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFansNet(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down starts a refresh only when PtrDefaultHandler finds that listView
                // cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        titleView.setTextRightEdit("编辑");
        titleView.setOnTextRightEditLisener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // delLay's visibility serves as the edit-mode state. Each tap flips it, the title
                // label between 编辑 and 取消, and the adapter's checkboxes.
                if (delLay.getVisibility() == View.VISIBLE) {
                    delLay.setVisibility(View.GONE);
                    titleView.setTextRightEdit("编辑");
                    showChoose(false);
                } else {
                    delLay.setVisibility(View.VISIBLE);
                    titleView.setTextRightEdit("取消");
                    showChoose(true);
                }
            }
        });
    }

    @OnClick(R.id.delSave)
    public void delSaveClick(View v) {
        asyDelete();
    }

    /**
     * 删除操作
     */
    public void asyDelete() {
        new AsyDelete().execute();
    }

    private void deleteFavorites(String ids) {
        ToastUtil.showToast("删除功能待确认！");
    }

    /**
     * 显示选择框
     *
     * @param choose
     */
    public void showChoose(boolean choose) {
        adapter.setAdapterChoose(choose);
        adapter.notifyDataSetChanged();
    }

    /**
     * 全选
     *
     * @param v
     */
    @OnClick(R.id.meChoose)
    public void chooseClick(View v) {
        // The view's tag is the select-all state. A null tag means select-all is off, and the
        // first tap sets it to 1.
        if (v.getTag() != null) {
            meChoose.setImageResource(R.drawable.wu_check_box_normal);
            v.setTag(null);
            chooseAll(false);
        } else {
            v.setTag(1);
            meChoose.setImageResource(R.drawable.wu_check_box_selected);
            chooseAll(true);
        }
    }

    public void chooseAll(boolean checked) {
        new AsyChoose().execute(checked);
    }

    class AsyChoose extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected Void doInBackground(Boolean... params) {
            // Each item gets is_default 1 when check is true and 0 when it is false. The adapter
            // is refreshed in onPostExecute, on the UI thread.
            boolean check = params[0];
            List<GoodsModel> lstData = items;
            if (lstData != null) {
                for (GoodsModel bean : lstData) {
                    if (check) {
                        bean.is_default = 1;
                    } else {
                        bean.is_default = 0;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 删除列表 多线程
     */
    class AsyDelete extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            StringBuffer sb = new StringBuffer();
            List<GoodsModel> lstData = items;
            if (lstData != null) {
                for (GoodsModel bean : lstData) {
                    // Collects the goods_id of each item marked is_default 1, each followed by a
                    // comma.
                    if (bean.is_default == 1) {
                        sb.append(bean.goods_id).append(",");
                    }
                }
            }

            // The trailing comma is dropped, so ids 3 and 7 build "3,7," and return "3,7". With
            // nothing chosen the result is null, and onPostExecute then skips deleteFavorites.
            return sb.length() == 0 ? null : sb.substring(0, sb.length() - 1);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!StringUtil.isEmpty(result)) {
                deleteFavorites(result);
            }
        }

    }

    private void loadFansNet(int page) {
        if (isLoginPager()) {
            // A request for page 1 also resets curPage, so setupView replaces the list instead of
            // appending to it.
            if (page == 1) {
                curPage = page;
                requireFans();
            } else {
                pageRequireFans();
            }
        }
    }

    private void requireFans() {
        if (isLoginPager()) {
            MemberModel memberModel = DatasStore.getCurMember();
            GoodsModel model = new GoodsModel();
            // The member is read only after isLoginPager passes. Its key identifies whose
            // purchased videos are fetched.
            model.getPurchasedVideos(memberModel.key, new BaseModel.BaseModelIB() {
                @Override
                public void successful(Object bean) {
                    if (ptrFrame != null) {
                        // The refresh header is closed on both success and failure, so a
                        // pull-to-refresh never stays open after a reply.
                        ptrFrame.refreshComplete();
                    }
                    if (bean != null && bean instanceof ArrayList) {
                        ArrayList<GoodsModel> amList = (ArrayList<GoodsModel>) bean;
                        setupView(amList);
                        // On page 1 only an empty list gives a total of 1 or less, so only then is
                        // bottom loading turned off and marked complete.
                        if (getTotalPage(amList) <= 1) {
                            listView.setHasMore(false);
                            listView.onBottomComplete();
                        }
                    }
                }

                @Override
                public void failed(ResultsModel resultsModel) {
                    if (ptrFrame != null) {
                        ptrFrame.refreshComplete();
                    }
                    if (resultsModel != null && !StringUtil.isEmpty(resultsModel.getErrorMsg())) {
                        ToastUtil.showToast(resultsModel.getErrorMsg());
                    }
                    // Shown on any failure, even when rows from an earlier load are still in the
                    // list.
                    loadView.noData();
                }

                @Override
                public void StartOp() {
                    // The loading view appears only when there is nothing to show, so a refresh
                    // over existing rows keeps them visible.
                    if (items.size() == 0) {
                        loadView.setVisibility(View.VISIBLE);
                        loadView.loading();
                    }
                }
            });
        }
    }

    private void pageRequireFans() {

    }

    /**
     * Guesses the total from the latest result. A non-empty list gives curPage + 1, so on page 1
     * five results give 2, while an empty list gives curPage, which is 1.
     */
    private int getTotalPage(ArrayList<GoodsModel> fansBeans) {
        if (fansBeans != null && fansBeans.size() > 0) {
            return curPage + 1;
        }
        return curPage;
    }

    private void setupView(ArrayList<GoodsModel> fansBeans) {
        if (fansBeans != null && fansBeans.size() > 0) {
            loadView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Page 1 replaces the list and later pages append to it.
            if (curPage == 1) {
                items.clear();
            }
            items.addAll(fansBeans);
        } else {
            // An empty result clears every item whatever the page, and swaps the list for the
            // no-data view.
            items.clear();
            loadView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            loadView.noData();
        }
        adapter.notifyDataSetChanged();
    }
}

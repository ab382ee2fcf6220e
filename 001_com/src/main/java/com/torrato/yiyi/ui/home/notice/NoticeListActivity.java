/*
 * Shows a paged list of notices that the user can refresh by pulling down and extend by scrolling
 * to the bottom. Each load goes through updateData, which asks ArticleModel.getAllNotices for one
 * page and gets its answer through three callbacks. StartOp shows the spinner while the list is
 * empty, successful passes the rows to setupView, and failed puts back the page counter. curPage
 * is shared by three parts: the pull handler resets it to 1, the bottom listener advances it
 * before requesting, and setupView reads it to choose between replacing and appending rows.
 */
package com.torrato.yiyi.ui.home.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.wu.view.ptr.PtrClassicFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrDefaultHandler;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrHandler;
import com.torrato.yiyi.model.ArticleModel;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.home.adapter.NoticeListAdapter;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;

/**
 * 公告列表
 */
public class NoticeListActivity extends BaseActivity {
    private PtrClassicFrameLayout ptrFrame;
    private LoadingView loadView;
    private DropDownListView listView;
    private NoticeListAdapter mAdapter;
    /**
     * Page most recently requested, starting at 1. It is set before each request, so the callbacks
     * and setupView see the page that is being loaded.
     */
    private int curPage = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uu_activity_notice_list);
        initView();
        // The first page is loaded only after initView, because the callbacks use the views and
        // adapter that initView creates.
        updateData(1);
    }

    private void updateData(final int page) {
        ArticleModel model = new ArticleModel();
        model.getAllNotices(page, new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object resultObj) {
                if (ptrFrame != null) {
                    // Ends the pull-to-refresh animation on both success and failure, so a pull
                    // that started this load never stays spinning.
                    ptrFrame.refreshComplete();
                }
                // A result that is not an ArrayList is ignored: no rows change, and
                // onBottomComplete is not called.
                if(resultObj != null && resultObj instanceof ArrayList){
                    ArrayList<ArticleModel> lists = (ArrayList<ArticleModel>) resultObj;
                    setupView(lists);
                    // An empty page turns off further bottom loading. Any non-empty page keeps it
                    // on, so reaching the end takes one extra request that comes back empty.
                    if (lists != null && lists.size() > 0) {
                        listView.setHasMore(true);
                        listView.onBottomComplete();
                    } else {
                        listView.setHasMore(false);
                        listView.onBottomComplete();
                    }
                }
            }

            @Override
            public void failed(ResultsModel error) {
                if (ptrFrame != null) {
                    ptrFrame.refreshComplete();
                }
                // Step the page back so the failed page is requested again on the next bottom load.
                if (page > 1 && curPage == page) {
                    curPage--;
                }
                listView.onBottomComplete();
                // When no rows are shown, the loading view is hidden instead of being left
                // spinning.
                if (mAdapter.getCount() == 0) {
                    loadView.setVisibility(View.GONE);
                }
            }

            @Override
            public void StartOp() {
                // Only a load into an empty list shows the spinner; later pages load without it.
                if(mAdapter.getCount() == 0){
                    loadView.setVisibility(View.VISIBLE);
                    loadView.loading();
                }
            }
        });
    }

    private void setupView(ArrayList<ArticleModel> lists) {
        if (lists != null && lists.size() > 0) {
            loadView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // curPage is 1 on the first load and after a pull refresh, so the old rows are
            // replaced; any higher page appends to them.
            if (curPage == 1) {
                mAdapter.clear();
            }
            mAdapter.addLists(lists);
        } else {
            // An empty page that arrives after rows are already shown keeps those rows. Only a
            // list that is still empty shows the no-data state.
            if (mAdapter.getCount() == 0) {
                mAdapter.clear();
                listView.setVisibility(View.GONE);
                loadView.setVisibility(View.VISIBLE);
                loadView.noData();
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    private void initView() {
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        loadView = (LoadingView) findViewById(R.id.loadView);
        listView = (DropDownListView)findViewById(R.id.listView);
        mAdapter = new NoticeListAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Passes the row's article_url under the key "url"; the click position is used
                // directly as the adapter index.
                bundle.putString("url",((ArticleModel)mAdapter.getItem(position)).article_url);
                Intent intent = new Intent(NoticeListActivity.this, NoticeInfoActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances curPage before the request, for example from 2 to 3. If page 3 fails,
                // failed steps it back to 2.
                updateData(++curPage);
            }
        });
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                curPage = 1;
                updateData(curPage);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull is allowed only when the list itself can be pulled down, so pulling
                // while scrolled into the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
    }
}

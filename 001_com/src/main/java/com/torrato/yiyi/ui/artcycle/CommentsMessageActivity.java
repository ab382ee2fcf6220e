/*
 * Shows the current member's new comments in a pull-to-refresh list and lets the user reply to one
 * of them. A pull-down, or a reply that succeeds, loads page 1 through loadFansNet and
 * requireFans, which replace the shared items list. Reaching the bottom advances curPage and goes
 * through pageRequireFans, which appends. Tapping reply in a row stores the target ids, focuses
 * the input and shows the reply bar, and feedArtCycle later sends those ids with the typed text. A
 * ResizeLayout listener posts size changes to InputHandler, which hides the reply bar again when
 * the layout grows back.
 */
package com.torrato.yiyi.ui.artcycle;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.wu.view.ResizeLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrClassicFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrDefaultHandler;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrHandler;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.CommentsModel;
import com.torrato.yiyi.model.DynamicLogModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.artcycle.adapter.CommentsMessageAdapter;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentsMessageActivity extends BaseActivity {
    private PtrClassicFrameLayout ptrFrame;
    private LoadingView loadView;
    private DropDownListView listView;
    private CommentsMessageAdapter adapter;
    /**
     * This is the same list object the adapter is built on, so the activity changes it and then
     * calls notifyDataSetChanged to redraw the rows.
     */
    private List<CommentsModel> items = new ArrayList<>();
    /**
     * Holds the page of the latest request. A first-page load resets it to 1, the bottom listener
     * advances it, and it steps back when a later page fails.
     */
    private int curPage = 1;
    EditText artFeedEdit;
    private Button artFeedButton;
    View art_feed_lay;
    /**
     * The adapter's showFeed callback sets this and taget_comment_id, and feedArtCycle reads them,
     * so a reply goes to the row whose reply action was tapped last; both are 0 until then.
     */
    int trace_id;
    int taget_comment_id;
    ResizeLayout resizeLayout;

    private static final int MSG_RESIZE = 1;
    private InputHandler mHandler = new InputHandler();
    /**
     * Holds the last keyboard-driven size state, BIGGER or SMALLER, and only InputHandler writes
     * it.
     */
    private int curTat;
    private static final int SMALLER = 2;
    private static final int BIGGER = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_activity_newcomment_lay);
        initUI();
        // Page 1 goes through requireFans, which shows the loading view while the list is still
        // empty.
        loadFansNet(1);
    }

    /**
     * Sends the typed text as a reply to trace_id and taget_comment_id, and returns without a
     * request when the login check fails or the text is empty. StartOp disables the submit button
     * until success or failure enables it again, which blocks a second submit while one is in
     * flight. Success reloads page 1 so the new reply shows up.
     */
    private void feedArtCycle() {
        if (isLoginPager() == false)
            return;

        String comment_content = artFeedEdit.getText().toString();
        if (StringUtil.isEmpty(comment_content) == true)
            return;
        MemberModel memberModel = DatasStore.getCurMember();
        DynamicLogModel model = new DynamicLogModel();
        model.commentDynamicLog(memberModel.key, trace_id, taget_comment_id, comment_content, new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object data) {
                artFeedButton.setText("提交");
                artFeedButton.setEnabled(true);

                loadFansNet(1);
            }

            @Override
            public void failed(ResultsModel rmodel) {
                artFeedButton.setText("提交");
                artFeedButton.setEnabled(true);
                // A null result or a failure with no message enables the button again without a
                // toast.
                if (rmodel != null && StringUtil.isEmpty(rmodel.getErrorMsg()) == false)
                    ToastUtil.showToast(rmodel.getErrorMsg());
            }

            @Override
            public void StartOp() {
                artFeedButton.setText("提交...");
                artFeedButton.setEnabled(false);
            }
        });

    }

    private void initUI() {
        art_feed_lay = findViewById(R.id.art_feed_lay);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        loadView = (LoadingView) findViewById(R.id.loadView);
        listView = (DropDownListView) findViewById(R.id.listView);
        // Bottom paging stays off until the first page reports that more may follow.
        listView.setHasMore(false);
        adapter = new CommentsMessageAdapter(this, items, new CommentsMessageAdapter.ItemListener() {
            @Override
            public void showFeed(int trace_id, int taget_comment_id) {
                CommentsMessageActivity.this.trace_id = trace_id;
                CommentsMessageActivity.this.taget_comment_id = taget_comment_id;
                artFeedEdit.requestFocus();
                changeInput();
                art_feed_lay.setVisibility(View.VISIBLE);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // curPage is advanced before the request and is rolled back when the page fails.
                loadFansNet(++curPage);
            }
        });
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFansNet(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull can start only when the list is scrolled to its top, so pulling inside
                // a scrolled list scrolls it instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        artFeedEdit = (EditText) findViewById(R.id.artFeedEdit);
        artFeedButton = (Button) findViewById(R.id.artFeedButton);
        artFeedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedArtCycle();
            }
        });
        resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // A shrinking height is taken as the keyboard opening. Any other change, including
                // an equal height, counts as BIGGER. For example, 1200 to 700 sends SMALLER and
                // 700 to 1200 sends BIGGER.
                int change = BIGGER;
                if (h < oldh) {
                    change = SMALLER;
                }
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                // Handing the change to the handler runs the visibility change in a later message
                // rather than inside the resize callback.
                mHandler.sendMessage(msg);
            }
        });
        curTat = BIGGER;
    }

    private void changeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current visibility rather than forcing it open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * This is created as a field, so its default constructor binds it to the looper of the thread
     * that constructs the activity, and messages are handled on that thread.
     */
    private class InputHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZE:
                    if (msg.arg1 == BIGGER) {
                        curTat = BIGGER;
                        // The layout grew back, so the reply bar is hidden; SMALLER leaves it as
                        // it is.
                        art_feed_lay.setVisibility(View.GONE);
                    } else {
                        curTat = SMALLER;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private void loadFansNet(int page) {
        if (isLoginPager() == false)
            return;
        // Pages above 1 rely on the bottom listener having already advanced curPage.
        if (page == 1) {
            curPage = page;
            requireFans();
        } else {
            pageRequireFans();
        }
    }

    private void requireFans() {
        if (isLoginPager() == false)
            return;
        MemberModel memberModel = DatasStore.getCurMember();
        CommentsModel model = new CommentsModel();
        model.getNewComments(memberModel.key, new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object data) {
                // Stops the pull indicator before checking the data, so it does not keep spinning
                // when the response isn't a list.
                if (ptrFrame != null)
                    ptrFrame.refreshComplete();
                if (data == null || data instanceof ArrayList == false)
                    return;
                ArrayList<CommentsModel> amList = (ArrayList<CommentsModel>) data;
                // An empty list still goes through setupView, which clears items and shows the
                // no-data view.
                setupView(amList);
                // One page or fewer ends bottom paging. Otherwise bottom paging is turned on.
                if (getTotalPage(amList) <= 1) {
                    listView.setHasMore(false);
                    listView.onBottomComplete();
                } else {
                    listView.setHasMore(true);
                    listView.onBottomComplete();
                }
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                if (ptrFrame != null)
                    ptrFrame.refreshComplete();
                if (resultsModel != null && StringUtil.isEmpty(resultsModel.getErrorMsg()) == false)
                    ToastUtil.showToast(resultsModel.getErrorMsg());

                // On failure the no-data view is shown and items is left as it is.
                loadView.noData();
            }

            @Override
            public void StartOp() {
                // The loading view appears only when the list is empty, so a refresh over existing
                // rows doesn't hide them.
                if (items.size() == 0) {
                    loadView.setVisibility(View.VISIBLE);
                    loadView.loading();
                }
            }
        });
    }

    private void pageRequireFans() {
        if (isLoginPager() == false)
            return;
        MemberModel memberModel = DatasStore.getCurMember();
        CommentsModel model = new CommentsModel();
        model.getNewComments(memberModel.key, new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object data) {
                if (data == null || data instanceof ArrayList == false)
                    return;
                ArrayList<CommentsModel> amList = (ArrayList<CommentsModel>) data;
                // An empty later page is not passed to setupView, because setupView would clear
                // every row already loaded.
                if (amList != null && amList.size() > 0)
                    setupView(amList);
                int totalPage = getTotalPage(amList);
                // With curPage 3, a non-empty page gives a total of 4 and keeps paging on. An
                // empty page gives 3, and 3 < 3 turns paging off.
                listView.setHasMore(curPage < totalPage);
                listView.onBottomComplete();
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                curPage--;
                listView.onBottomComplete();
            }

            @Override
            public void StartOp() {

            }
        });
    }

    /**
     * Estimates the page count from the last response alone, where a non-empty list means one more
     * page may follow. For example, curPage 1 with ten rows returns 2, and an empty list returns
     * 1.
     */
    private int getTotalPage(ArrayList<CommentsModel> fansBeans) {
        return fansBeans != null && fansBeans.size() > 0 ? curPage + 1 : curPage;
    }

    private void setupView(ArrayList<CommentsModel> fansBeans) {
        if (fansBeans != null && fansBeans.size() > 0) {
            loadView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Page 1 replaces the rows and later pages append to them.
            if (curPage == 1)
                items.clear();
            items.addAll(fansBeans);
        } else {
            items.clear();
            loadView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            loadView.noData();
        }
        adapter.notifyDataSetChanged();
    }
}

/*
 * Shows the latest replies to the signed-in member's comments in a pull-to-refresh list, and lets
 * the user answer one of them from an input bar. Every load goes through loadFansNet. Page 1
 * resets curPage and uses requireFans, while later pages triggered by the list's bottom listener
 * use pageRequireFans. Both feed setupView, which replaces or extends items, the list shared with
 * the adapter. An adapter callback stores the trace and target comment ids, shows the input bar
 * and toggles the keyboard. The submit button sends the reply through feedArtCycle and reloads
 * page 1 on success. A ResizeLayout listener posts resize messages to InputHandler, which hides
 * the input bar when the layout grows.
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
import com.torrato.yiyi.common.widgets.TitleView;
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

//最新回复
public class CommentRespondMessageActivity extends BaseActivity {
    /**
     * Value of Message.what for layout resize events posted to mHandler.
     */
    private static final int MSG_RESIZE = 1;

    /**
     * Resize direction carried in Message.arg1 and kept in curTat.
     */
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;

    private PtrClassicFrameLayout ptrFrame;
    private LoadingView loadView;
    private DropDownListView listView;

    private CommentsMessageAdapter adapter;
    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged is enough to redraw.
     */
    private List<CommentsModel> items = new ArrayList<CommentsModel>();
    /**
     * One-based page counter: the bottom listener raises it before loading, page 1 loads reset it,
     * and a failed later page lowers it again.
     */
    private int curPage = 1;

    TitleView titleView;
    View art_feed_lay;
    EditText artFeedEdit;
    private Button artFeedButton;
    ResizeLayout resizeLayout;

    /**
     * Ids of the comment being answered, set by the adapter's showFeed callback and sent with the
     * reply; both stay 0 until an item calls showFeed.
     */
    int trace_id;
    int taget_comment_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_activity_newcomment_lay);
        initUI();
        loadFansNet(1);
    }


    /**
     * Sends the reply only for a logged-in member with non-empty text. StartOp disables the button
     * until success or failure enables it again, so a second tap cannot resend while a request is
     * pending.
     */
    private void feedArtCycle() {
        if (!isLoginPager()) {
            return;
        }
        String comment_content = artFeedEdit.getText().toString();
        if (StringUtil.isEmpty(comment_content)) {
            return;
        }
        MemberModel memberModel = DatasStore.getCurMember();
        DynamicLogModel dynamicModel = new DynamicLogModel();
        dynamicModel.commentDynamicLog(memberModel.key, trace_id, taget_comment_id, comment_content,
                new BaseModel.BaseModelIB() {
                    @Override
                    public void successful(Object data) {
                        artFeedButton.setText("提交");
                        artFeedButton.setEnabled(true);
                        // Reloads from page 1 so the list reflects the server state after the
                        // reply.
                        loadFansNet(1);
                    }

                    @Override
                    public void failed(ResultsModel datas) {
                        artFeedButton.setText("提交");
                        artFeedButton.setEnabled(true);
                        if (datas != null && !StringUtil.isEmpty(datas.getErrorMsg())) {
                            ToastUtil.showToast(datas.getErrorMsg());
                        }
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
        // Paging starts switched off; pageRequireFans later sets it from getTotalPage.
        listView.setHasMore(false);
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTilte("最新回复");

        adapter = new CommentsMessageAdapter(this, items, new CommentsMessageAdapter.ItemListener() {
            @Override
            public void showFeed(int trace, int taget_comment) {
                trace_id = trace;
                taget_comment_id = taget_comment;
                artFeedEdit.requestFocus();
                changeInput();
                art_feed_lay.setVisibility(View.VISIBLE);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-increment so curPage already names the page being loaded; pageRequireFans'
                // failure callback undoes it.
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
                // Pull-to-refresh starts only when the list itself cannot scroll further up.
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
                // A height that shrinks gives SMALLER; an equal or larger height gives BIGGER.
                int change = BIGGER;
                if (h < oldh) {
                    change = SMALLER;
                }
                // The change is posted to mHandler, whose handleMessage runs on the main looper,
                // instead of being applied inside the resize callback.
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });
        // Starting state before any resize arrives.
        curTat = BIGGER;
    }

    private void changeInput() {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if shown;
        // HIDE_NOT_ALWAYS is the hide flag.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Routes page 1 to requireFans, which also resets curPage, and any other page to
     * pageRequireFans; nothing loads without a logged-in member.
     */
    private void loadFansNet(int page) {
        if (!isLoginPager()) {
            return;
        }
        if (page == 1) {
            curPage = page;
            requireFans();
        } else {
            pageRequireFans();
        }
    }

    private void requireFans() {
        if (!isLoginPager()) {
            return;
        }
        MemberModel memberModel = DatasStore.getCurMember();
        CommentsModel commentModel = new CommentsModel();
        commentModel.getNewResponds(memberModel.key, new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object data) {
                // The refresh indicator is stopped on both success and failure.
                if (ptrFrame != null) {
                    ptrFrame.refreshComplete();
                }
                if (data != null && data instanceof ArrayList) {
                    ArrayList<CommentsModel> fansBeans = (ArrayList<CommentsModel>) data;
                    setupView(fansBeans);
                    int totalPage = getTotalPage(fansBeans);
                    // With curPage 1, a non-empty response gives totalPage 2 and this branch is
                    // skipped; an empty one gives 1 and paging is switched off.
                    if (totalPage <= 1) {
                        listView.setHasMore(false);
                        listView.onBottomComplete();
                    }
                }
            }

            @Override
            public void failed(ResultsModel datas) {
                if (ptrFrame != null) {
                    ptrFrame.refreshComplete();
                }
                if (datas != null && !StringUtil.isEmpty(datas.getErrorMsg())) {
                    ToastUtil.showToast(datas.getErrorMsg());
                }
                // Shows the no-data state even if earlier items are still in the list.
                loadView.noData();
            }

            @Override
            public void StartOp() {
                // The loading indicator appears only on a first load into an empty list, not on
                // refreshes over existing items.
                if (items.size() == 0) {
                    loadView.setVisibility(View.VISIBLE);
                    loadView.loading();
                }
            }
        });
    }

    private void pageRequireFans() {
        if (!isLoginPager()) {
            return;
        }
        MemberModel memberModel = DatasStore.getCurMember();
        CommentsModel commentModel = new CommentsModel();
        commentModel.getNewResponds(memberModel.key, new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object data) {
                if (data != null && data instanceof ArrayList) {
                    ArrayList<CommentsModel> fansBeans = (ArrayList<CommentsModel>) data;
                    // An empty later page leaves the current items as they are.
                    if (fansBeans != null && fansBeans.size() > 0) {
                        setupView(fansBeans);
                    }
                    int totalPage = getTotalPage(fansBeans);
                    // With curPage 2, a non-empty response gives totalPage 3 and paging stays on;
                    // an empty one gives 2 and paging stops.
                    listView.setHasMore(curPage < totalPage);
                    listView.onBottomComplete();
                }
            }

            @Override
            public void failed(ResultsModel datas) {
                // Rolls back the bottom listener's increment so the next bottom event requests the
                // same page again.
                curPage--;
                listView.onBottomComplete();
            }

            @Override
            public void StartOp() {

            }
        });
    }

    /**
     * Estimates the page count from the current response alone: one more page than curPage
     * whenever the response is non-empty, otherwise curPage itself.
     */
    private int getTotalPage(ArrayList<CommentsModel> fansBeans) {
        int totalPage = curPage;
        if (fansBeans != null && fansBeans.size() > 0) {
            totalPage += 1;
        }
        return totalPage;
    }


    private void setupView(ArrayList<CommentsModel> fansBeans) {
        if (fansBeans != null && fansBeans.size() > 0) {
            loadView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Page 1 replaces the list and later pages append to it.
            if (curPage == 1) {
                items.clear();
            }
            items.addAll(fansBeans);
        } else {
            // An empty result clears the list and shows the no-data view; only requireFans passes
            // empty lists here, since pageRequireFans filters them out.
            items.clear();
            loadView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            loadView.noData();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Last resize direction seen by InputHandler, either BIGGER or SMALLER.
     */
    private int curTat;

    /**
     * Created during field initialization with no explicit looper, so it binds to the main thread
     * that constructs the activity.
     */
    private InputHandler mHandler = new InputHandler();

    private class InputHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZE:
                    // Growing hides the input bar; shrinking only records the new state.
                    if (msg.arg1 == BIGGER) {
                        curTat = BIGGER;
                        art_feed_lay.setVisibility(View.GONE);
                    } else {
                        curTat = SMALLER;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }
}

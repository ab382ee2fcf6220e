/*
 * Shows one art-circle entry's comments in a list that loads the next page when scrolled to the
 * bottom. It also posts a comment or reply from a bar that the adapter's item listener opens.
 * Without the entry or a logged-in member, the screen closes at once. load(page) and send share
 * curPage, items and taget_comment_id, and a successful send reloads page 1, which replaces the
 * list.
 */
package com.torrato.yiyi.ui.artcycle;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.wu.view.ResizeLayout;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.CommentsModel;
import com.torrato.yiyi.model.DynamicLogModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.artcycle.adapter.DynamicLogAdapter;
import com.torrato.yiyi.ui.artcycle.adapter.DynamicLogItemAdapter;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One art-circle entry with all its comments, paged, and a bar to comment on it or reply to a
 * comment. The entry comes as the extra "model" (JSON) or, from the feed, in
 * DynamicLogAdapter.bean.
 */
public class ArtcycleItemActivity extends BaseActivity {
    private DynamicLogModel logModel;
    private final List<CommentsModel> items = new ArrayList<CommentsModel>();
    private DynamicLogItemAdapter adapter;
    private DropDownListView listView;
    private LoadingView loadView;
    private View art_feed_lay;
    private EditText artFeedEdit;
    private Button artFeedButton;
    /**
     * Last page loaded successfully; the bottom listener asks for the one after it.
     */
    private int curPage = 1;
    /**
     * Comment being replied to, set when the adapter opens the bar; it is 0 until then and keeps
     * its last value after a send.
     */
    private int taget_comment_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artcycle_item_activity);
        String json = getIntent().getStringExtra("model");
        // The JSON extra takes priority; the static bean is used only when no extra was passed.
        logModel = json != null ? (DynamicLogModel) new DynamicLogModel().fromJson(json) : DynamicLogAdapter.bean;
        // Checked before any view is looked up, so the rest of onCreate and load use logModel and
        // the current member without null checks.
        if (logModel == null || !isLoginPager()) {
            finishActivity();
            return;
        }
        loadView = getViewById(R.id.loadView);
        listView = getViewById(R.id.listView);
        art_feed_lay = findViewById(R.id.art_feed_lay);
        artFeedEdit = getViewById(R.id.artFeedEdit);
        artFeedButton = getViewById(R.id.artFeedButton);
        adapter = new DynamicLogItemAdapter(this, items, new DynamicLogItemAdapter.ItemListener() {
            @Override
            public void showFeed(int comment_id) {
                taget_comment_id = comment_id;
                art_feed_lay.setVisibility(View.VISIBLE);
                // Focus goes to the field first, so showSoftInput opens the keyboard on it.
                artFeedEdit.requestFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(artFeedEdit, 0);
            }
        }, logModel);
        listView.setAdapter(adapter);
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(curPage + 1);
            }
        });
        artFeedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        ((ResizeLayout) findViewById(R.id.resizeLayout)).setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // A taller layout means the keyboard has closed, so the bar hides with it; a
                // shorter one leaves the bar as it is.
                if (h > oldh) { // keyboard closed
                    art_feed_lay.setVisibility(View.GONE);
                }
            }
        });
        load(1);
    }

    private void load(final int page) {
        new CommentsModel().getAllComments(logModel.trace_id, page, DatasStore.getCurMember().member_id, new BaseModel.BaseModelIB() {
            @Override
            public void StartOp() {
                // The full-screen loading view appears only when the list is empty; paging keeps
                // the list visible.
                if (items.isEmpty()) {
                    loadView.setVisibility(View.VISIBLE);
                    loadView.loading();
                }
            }

            @Override
            public void successful(Object o) {
                ArrayList<CommentsModel> list = (ArrayList<CommentsModel>) o;
                // curPage moves only on success, so after a failed page the next bottom scroll
                // asks for the same page again.
                curPage = page;
                if (page == 1) {
                    // Page 1 replaces the list; after a send, for example, the reload drops all
                    // pages loaded earlier.
                    items.clear();
                }
                items.addAll(list);
                adapter.notifyDataSetChanged();
                // Only an empty page ends paging; a short but non-empty page still allows one more
                // request.
                listView.setHasMore(!list.isEmpty());
                listView.onBottomComplete();
                if (items.isEmpty()) {
                    loadView.noData();
                } else {
                    loadView.setVisibility(View.GONE);
                }
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                // Ends the bottom spinner and hides the loading view even on a first load, which
                // leaves an empty list with a toast.
                listView.onBottomComplete();
                loadView.setVisibility(View.GONE);
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }
        });
    }

    private void send() {
        String content = artFeedEdit.getText().toString();
        // Login is checked again here at send time, not only in onCreate.
        if (StringUtil.isEmpty(content) || !isLoginPager()) {
            return;
        }
        MemberModel me = DatasStore.getCurMember();
        // The button is disabled from StartOp until the answer, so one tap sends one comment.
        logModel.commentDynamicLog(me.key, logModel.trace_id, taget_comment_id, content, new BaseModel.BaseModelIB() {
            @Override
            public void StartOp() {
                artFeedButton.setText("提交...");
                artFeedButton.setEnabled(false);
            }

            @Override
            public void successful(Object o) {
                artFeedButton.setText("提交");
                artFeedButton.setEnabled(true);
                artFeedEdit.getEditableText().clear();
                art_feed_lay.setVisibility(View.GONE);
                keyBoardCancle();
                // Reloads from page 1 so the new comment shows, and paging starts over.
                load(1);
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                artFeedButton.setText("提交");
                artFeedButton.setEnabled(true);
                // On failure the text stays in the field for another try.
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }
        });
    }
}

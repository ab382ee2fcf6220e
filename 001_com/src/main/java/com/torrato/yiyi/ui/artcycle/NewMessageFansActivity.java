/*
 * Lists the current member's new followers, loaded once in onCreate, and lets each row be followed
 * back or ignored through the adapter's listener. Following back marks the row as a friend in
 * place, and ignoring removes the row from the list. Every request goes through the stored member
 * with its key, and the screen closes before any request when isLoginPager fails.
 */
package com.torrato.yiyi.ui.artcycle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.adapter.NewFansListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * New followers from the message centre: follow back or ignore each one; a row opens that member's
 * home page.
 */
public class NewMessageFansActivity extends BaseActivity {
    private LoadingView loadView;
    private final List<MemberModel> items = new ArrayList<MemberModel>();
    private NewFansListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artcycle_list_activity);
        if (!isLoginPager()) {
            finishActivity();
            return;
        }
        TitleView titleView = getViewById(R.id.titleView);
        titleView.setTilte("新关注");
        loadView = getViewById(R.id.loadView);
        ListView listView = getViewById(R.id.listView);
        adapter = new NewFansListAdapter(this, items, new NewFansListAdapter.ItemListener() {
            @Override
            public void addDelFans(MemberModel memberModel, boolean isUse) {
                if (isUse) {
                    follow(memberModel);
                } else {
                    ignore(memberModel);
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into items, which matches as long as the
                // list has no header views.
                MineHomePageActivity.startActivity(NewMessageFansActivity.this, items.get(position));
            }
        });
        load();
    }

    private void load() {
        MemberModel me = DatasStore.getCurMember();
        // The request goes through the member object itself, with its key as the credential.
        me.getNewAttention(me.key, new BaseModel.BaseModelIB() {
            @Override
            public void StartOp() {
                loadView.setVisibility(View.VISIBLE);
                loadView.loading();
            }

            @Override
            public void successful(Object o) {
                // Replaces the list with the answer rather than appending to it.
                items.clear();
                items.addAll((ArrayList<MemberModel>) o);
                adapter.notifyDataSetChanged();
                if (items.isEmpty()) {
                    loadView.noData();
                } else {
                    loadView.setVisibility(View.GONE);
                }
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                // A failed load also shows the no-data state; only the toast sets it apart from an
                // empty answer.
                loadView.noData();
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }
        });
    }

    private void follow(final MemberModel member) {
        MemberModel me = DatasStore.getCurMember();
        // Following back sends the row's member_id, while ignoring sends its friend_id.
        me.addAttention(me.key, member.member_id, new BaseModel.BaseModelIB() {
            @Override
            public void StartOp() {
                showDialog("添加关注");
            }

            @Override
            public void successful(Object o) {
                dismissdialog();
                // Sets the flag locally instead of reloading, and the adapter redraws that row
                // from it.
                member.is_friend = 1;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                dismissdialog();
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }
        });
    }

    private void ignore(final MemberModel member) {
        MemberModel me = DatasStore.getCurMember();
        // Ignoring shows no progress dialog; StartOp is empty.
        me.ignore(me.key, member.friend_id, new BaseModel.BaseModelIB() {
            @Override
            public void StartOp() {
            }

            @Override
            public void successful(Object o) {
                // Removes the same row object that the adapter passed in.
                items.remove(member);
                adapter.notifyDataSetChanged();
                if (items.isEmpty()) {
                    // Made visible again because a successful load had hidden the loading view.
                    loadView.setVisibility(View.VISIBLE);
                    loadView.noData();
                }
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }
        });
    }
}

/*
 * Searches members by the text in the title bar's input and lists the matches, each with a follow
 * button from the adapter. Nothing loads until the search button is pressed, and each search
 * replaces the list. Following marks the row in place and confirms with a toast.
 */
package com.torrato.yiyi.ui.artcycle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.adapter.FansListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Add friends: members found by nick or phone number, each with a follow button; a row opens that
 * member's home page.
 */
public class SearchFansActivity extends BaseActivity {
    /**
     * Kept as a field because search reads the keyword from its input.
     */
    private TitleView titleView;
    private LoadingView loadView;
    private final List<MemberModel> items = new ArrayList<MemberModel>();
    private FansListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artcycle_list_activity);
        if (!isLoginPager()) {
            finishActivity();
            return;
        }
        titleView = getViewById(R.id.titleView);
        titleView.changeTitleType(false);
        titleView.title_input.setHint("昵称或手机号");
        titleView.setTextRightEdit("搜索");
        titleView.setOnTextRightEditLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        loadView = getViewById(R.id.loadView);
        ListView listView = getViewById(R.id.listView);
        adapter = new FansListAdapter(this, items, new FansListAdapter.ItemListener() {
            @Override
            public void addDelFans(MemberModel memberModel) {
                follow(memberModel);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MineHomePageActivity.startActivity(SearchFansActivity.this, items.get(position));
            }
        });
    }

    private void search() {
        // Trimmed, so a keyword of only spaces counts as empty and is refused with a toast before
        // any request.
        String keyword = titleView.title_input.getText().toString().trim();
        if (StringUtil.isEmpty(keyword)) {
            ToastUtil.showToast("请输入昵称或手机号");
            return;
        }
        // Hides the keyboard before the request starts.
        keyBoardCancle();
        MemberModel me = DatasStore.getCurMember();
        me.searchFriend(me.key, keyword, new BaseModel.BaseModelIB() {
            @Override
            public void StartOp() {
                // The loading view appears on every search and covers earlier results while the
                // request runs.
                loadView.setVisibility(View.VISIBLE);
                loadView.loading();
            }

            @Override
            public void successful(Object o) {
                // Each search replaces the previous results; a later search with no match empties
                // the list and shows the no-data state.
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
                // A failed search only hides the loading view, so any earlier results show again.
                loadView.setVisibility(View.GONE);
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }
        });
    }

    private void follow(final MemberModel member) {
        MemberModel me = DatasStore.getCurMember();
        // Follows the found member by member_id, using the current member's key.
        me.addAttention(me.key, member.member_id, new BaseModel.BaseModelIB() {
            @Override
            public void StartOp() {
                showDialog("添加关注");
            }

            @Override
            public void successful(Object o) {
                dismissdialog();
                // Updates the row in place without searching again.
                member.is_friend = 1;
                adapter.notifyDataSetChanged();
                ToastUtil.showToast("关注成功");
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                dismissdialog();
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }
        });
    }
}

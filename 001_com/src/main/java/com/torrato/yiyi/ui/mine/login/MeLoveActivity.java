/*
 * Shows the user's likes as a single TabMeLove page inside a ViewPager and passes edit-mode
 * actions through to it. The delete, select-all and edit-toggle handlers all cast mViews.get(0) to
 * TabMeLove and call its asyDelete, chooseAll or showChoose. onCreate first wires the title's edit
 * listener, then checks login, then builds the tab, the pager adapter and the title strip. The
 * title strip is hidden after setup because there is only the one tab.
 */
package com.torrato.yiyi.ui.mine.login;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.tab.view.BaseTabView;
import com.torrato.yiyi.base.yangji.tab.view.MyPagerAdapter;
import com.torrato.yiyi.base.yangji.view.viewpager.TabViewPagerTitle;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.wu_me_activity_love)
public class MeLoveActivity extends BaseActivity {

    @ViewInject(R.id.vp_originality)
    private ViewPager vp_originality;
    @ViewInject(R.id.tvpt_originality)
    private TabViewPagerTitle tvpt_originality;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.delLay)
    private View delLay;
    @ViewInject(R.id.meChoose)
    private ImageView meChoose;

    private MyPagerAdapter adapter;
    /**
     * Pages for MyPagerAdapter. Only one TabMeLove is added, at index 0, which is the index every
     * handler here casts.
     */
    private List<BaseTabView> mViews = new ArrayList<BaseTabView>();

    @OnClick(R.id.delSave)
    public void delSaveClick(View v) {
        TabMeLove meLove = (TabMeLove) mViews.get(0);
        meLove.asyDelete();
    }

    @OnClick(R.id.meChoose)
    public void chooseClick(View v) {
        TabMeLove meLove = (TabMeLove) mViews.get(0);
        // The view's tag holds the select-all state. A null tag means it is off, and a tap sets
        // tag 1 with the selected image, or clears both.
        if (v.getTag() != null) {
            meChoose.setImageResource(R.drawable.wu_check_box_normal);
            v.setTag(null);
            meLove.chooseAll(false);
        } else {
            v.setTag(1);
            meChoose.setImageResource(R.drawable.wu_check_box_selected);
            meLove.chooseAll(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        titleView.setTextRightEdit("编辑");
        // The listener is set before the login check. The tab it reaches is only added once that
        // check passes.
        titleView.setOnTextRightEditLisener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (delLay.getVisibility() == View.VISIBLE) {
                    delLay.setVisibility(View.GONE);
                    titleView.setTextRightEdit("编辑");
                    TabMeLove meLove = (TabMeLove) mViews.get(0);
                    meLove.showChoose(false);
                } else {
                    delLay.setVisibility(View.VISIBLE);
                    titleView.setTextRightEdit("取消");
                    TabMeLove meLove = (TabMeLove) mViews.get(0);
                    // Edit mode starts with nothing chosen; deleting is left to delSave.
                    meLove.chooseAll(false);
                    meLove.showChoose(true);
                }
            }
        });

        // mViews is filled only after this check, so a logged-out visit finishes with no pages
        // built.
        if (!isLoginPager()) {
            finishActivity();
            return;
        }
        MemberModel memberModel = DatasStore.getCurMember();
        // The current member's key picks whose likes the tab loads. The title and the two numbers
        // are passed through to TabMeLove.
        mViews.add(new TabMeLove(MeLoveActivity.this, memberModel.key, "我的喜欢", 1, 0));
        adapter = new MyPagerAdapter(MeLoveActivity.this, mViews);
        vp_originality.setAdapter(adapter);

        tvpt_originality.setViewPager(vp_originality, true);
        tvpt_originality.setOnPageChangeListener(onPageChangeListener);
        // Page 0 is shown from the start without any page change, so the listener is called
        // directly to give it onWindowFocusChanged(true).
        onPageChangeListener.onPageSelected(0);
        tvpt_originality.setVisibility(View.GONE);
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each selected page is told it has focus through the adapter's view for that
            // position.
            adapter.getView(position).onWindowFocusChanged(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}

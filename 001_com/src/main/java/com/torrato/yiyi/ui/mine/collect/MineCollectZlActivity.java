/*
 * Shows a member's exhibitions in two tabs, each backed by a collection fragment and switched
 * through a TabPageIndicator. The member id and an optional nickname come from the intent, and the
 * nickname goes into the title. The first fragment for page 0 is also filled at startup by
 * initData. Selecting a tab asks that tab's fragment to load with state "1" or "2", taken from its
 * position. Fragments come from BasecollectManagerFragment.newInstance, keyed by each head item's
 * cmsid.
 */
package com.torrato.yiyi.ui.mine.collect;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.base.wu.view.IconPagerAdapter;
import com.torrato.yiyi.base.wu.view.TabPageIndicator;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.ActivityModel;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.order.bean.Item;
import com.torrato.yiyi.ui.mine.order.bean.OrderState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MineCollectZlActivity extends BaseActivity {
    ViewPager pager;
    ExhibitionTabsAdapter adapter;
    TabPageIndicator indicator;
    /**
     * Tab definitions, filled by initHead before the adapter is created, because getCount and
     * getPageTitle read them.
     */
    private List<Item> headItems= new LinkedList<>();
    /**
     * The first page's fragment, kept so the initData callback can hand it the fetched list.
     */
    private CollectZlFragment mFragment;
    private int member_id;
    private String member_nick;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_simple_tabs);
        member_id=getIntent().getIntExtra("member_id",-1);
        member_nick=getIntent().getStringExtra("member_nick");
        // Without a nickname, the layout's own title stays.
        if(!StringUtil.isEmpty(member_nick)){
            TitleView title = (TitleView)findViewById(R.id.titleView);
            title.setTilte(member_nick+"的展览");
        }
        // A missing member id ends the activity before any tab is built.
        if(-1==member_id)
            finishActivity();
        else{
            // Must run before setAdapter, or the pager sees zero pages.
            initHead();
            adapter = new ExhibitionTabsAdapter(getSupportFragmentManager());
            pager = (ViewPager)findViewById(R.id.pager);
            pager.setAdapter(adapter);
            indicator = (TabPageIndicator)findViewById(R.id.indicator);
            indicator.setViewPager(pager);
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
                @Override
                public void onPageSelected(int position) {
                    // getItem goes through newInstance, which returns the cached fragment for that
                    // key while its reference holds one and builds a new one otherwise.
                    BasecollectManagerFragment baseFragment=((BasecollectManagerFragment) adapter.getItem(position));
                    baseFragment.loaddataContext(MineCollectZlActivity.this);
                    // The position maps to a state string: page 0 sends "1" and page 1 sends "2".
                    baseFragment.loaddata(String.valueOf((position+1)),member_id);
                }
            });
        }
    }

    private void initData() {
        ActivityModel model = new ActivityModel();
        // Requests state "1", the same value that selecting page 0 sends.
        model.getPersonalExhibitionList(member_id,"1", new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object obj) {
                // Non-list results are silently ignored here, unlike the fragment's own request,
                // which shows the no-data view.
                if(obj == null || !(obj instanceof ArrayList)){
                }else{
                    ArrayList<ActivityModel> amList = (ArrayList<ActivityModel>)obj;
                    // getItem assigns mFragment before it calls initData, so mFragment is set by
                    // the time this callback runs.
                    mFragment.bindDatas(amList);
                }
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                // Failures show the result's error message as a toast.
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }

            @Override
            public void StartOp() {
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    class ExhibitionTabsAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
        public ExhibitionTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BasecollectManagerFragment getItem(int position) {
            // The modulo keeps the index inside headItems; with two items, position 3 would map to
            // 1. It throws if headItems is empty.
            BasecollectManagerFragment baseFragment= BasecollectManagerFragment.newInstance("" + headItems.get(position % headItems.size()).getCmsid(),member_id);
            // Only the first call for page 0 claims mFragment and starts initData; later calls
            // skip both steps.
            if(mFragment==null && position==0){
                mFragment= (CollectZlFragment) baseFragment;
                initData();
            }
            return baseFragment;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return headItems.get(position % headItems.size()).getName();
        }

        @Override
        public int getCount() {
            return headItems.size();
        }

        @Override
        public int getIconResId(int index) {
            // No icon resource is supplied for any tab.
            return 0;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    private void initHead(){
        // Each head item pairs a title with its state code, 1 or 2.
        OrderState item0= new OrderState("正在展览", 1);
        OrderState item1= new OrderState("往期展览", 2);
        headItems.add(item0);
        headItems.add(item1);
    }
}

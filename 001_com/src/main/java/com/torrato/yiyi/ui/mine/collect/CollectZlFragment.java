/*
 * Shows one member's exhibition list in a pull-to-refresh list and reloads it from the network.
 * Data enters in two ways. loaddata sets the state filter and member id and then requests the
 * list, while bindDatas takes a list the host already fetched. A pull gesture repeats the request.
 * Every path ends in setupView, which replaces the contents of the items list shared with the
 * adapter and switches between the list and the loading view. The views are looked up in
 * onActivityCreated, so results must not arrive before then.
 */
package com.torrato.yiyi.ui.mine.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.wu.view.ptr.PtrClassicFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrDefaultHandler;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrHandler;
import com.torrato.yiyi.model.ActivityModel;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.home.exhibition.ExhibitionForewordActvity;
import com.torrato.yiyi.ui.mine.collect.adapter.MineZlListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CollectZlFragment extends BasecollectManagerFragment {
    private View rootView;
    private PtrClassicFrameLayout ptrFrame;
    private LoadingView loadView;
    private DropDownListView listView;
    private MineZlListAdapter adapter;
    /**
     * Saved in onAttach and used to inflate the layout and build the adapter, so it is only set
     * after attachment.
     */
    private Activity mActivity;
    /**
     * Handed to the adapter, so it is changed in place and never reassigned; a new list object
     * would leave the adapter showing the old one.
     */
    private List<ActivityModel> items = new ArrayList<ActivityModel>();
    /**
     * State filter sent with the request. It is "1" until loaddata replaces it with the caller's
     * string.
     */
    private String order_state="1";
    /**
     * Stays 0 until loaddata sets it, so a pull before that requests member 0.
     */
    private int member_id;

    public CollectZlFragment() {}

    @Override
    public void onAttach(Activity activity){
        mActivity = activity;
        super.onAttach(activity);
    }

    public void jump(Class<?> classes) {
        startActivity(new Intent(mActivity, classes));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root gets no layout params from the
        // container.
        rootView = View.inflate(mActivity, R.layout.wu_order_list_fragment, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    private void initUI() {
        ptrFrame = (PtrClassicFrameLayout)rootView.findViewById(R.id.ptrFrame);
        loadView = (LoadingView)rootView.findViewById(R.id.loadView);
        listView = (DropDownListView)rootView.findViewById(R.id.listView);
        // clickListener is a field initializer, so it already exists when initUI runs.
        adapter = new MineZlListAdapter(mActivity, items, clickListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExhibitionForewordActvity.startActivity(getActivity(),adapter.getItem(position));
            }
        });
        listView.setHasMore(false);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                loadFansNet();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks listView rather than the content view passed in, so a pull starts a
                // refresh only when listView itself can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // The ActivityModel is read from the clicked view's tag; views without a tag are
            // ignored.
            ActivityModel model = (ActivityModel)v.getTag();
            if(model!=null){
                switch (v.getId()){

                }
            }
        }
    };

    /**
     * When logged out, this check shows the toast and stops here, so requireFans and its second
     * check never run.
     */
    private void loadFansNet() {
        if(isLoginPager())
        requireFans();
    }

    private void requireFans() {
        if(isLoginPager()){
        ActivityModel model = new ActivityModel();
        model.getPersonalExhibitionList(member_id,order_state, new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object obj) {
                // Ends the pull animation on both success and failure; ptrFrame is still null
                // before initUI.
                if(ptrFrame!=null)
                    ptrFrame.refreshComplete();
                // Anything that is not an ArrayList counts as no data. An empty list goes on to
                // setupView, which shows the empty state itself.
                if(obj == null || !(obj instanceof ArrayList)){
                    loadView.noData();
                }else{
                    ArrayList<ActivityModel> amList = (ArrayList<ActivityModel>)obj;
                    setupView(amList);
                }
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                // Failure only stops the refresh; the current items and views stay as they were.
                if(ptrFrame!=null)
                    ptrFrame.refreshComplete();
            }

            @Override
            public void StartOp() {
                // The loading view appears only while the list is empty, so a refresh over
                // existing rows does not cover them.
                if(items.size()==0){
                    loadView.setVisibility(View.VISIBLE);
                    loadView.loading();
                }
            }
        });
        }
    }
    private void setupView(ArrayList<ActivityModel> fansBeans) {
        // A non-empty result shows the list and replaces items. A null or empty result clears
        // items and shows the no-data state. In both cases the adapter is notified after the list
        // has changed.
        if(fansBeans!=null && fansBeans.size()>0){
            loadView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            items.clear();
            items.addAll(fansBeans);
        }else{
            items.clear();
            loadView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            loadView.noData();
        }
        adapter.notifyDataSetChanged();
    }
    public  void  loaddata(Object params,int member_id) {
        // The cast requires a String; any other type throws ClassCastException.
        order_state =(String) params;
        this.member_id=member_id;
        loadFansNet();
    }

    @Override
    public void loaddataContext(Context params) {

    }
    /**
     * Lets the host show a list it fetched itself, skipping the login check and the request.
     */
    public  void bindDatas(ArrayList<ActivityModel> fansBeans){
        setupView(fansBeans);
    }
}

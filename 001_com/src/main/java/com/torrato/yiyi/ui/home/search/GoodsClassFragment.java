/*
 * Loads goods categories from GoodsClassModel when the fragment is created. On success it appends
 * a ListView of them to the fragment's LinearLayout. Tapping a row writes its id into the host
 * SearchActivity's gc_id, which the activity later sends with the search. The host must be a
 * SearchActivity, because onCreate casts getActivity() to that type.
 */
package com.torrato.yiyi.ui.home.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsClassModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.home.adapter.GoodsClassAdapter;

import java.util.ArrayList;

public class GoodsClassFragment extends Fragment {
    private ArrayList<ListView> listViews;
    private SearchActivity mActivity;
    private ArrayList<GoodsClassModel> mModels;
    private LinearLayout rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listViews = new ArrayList<ListView>();
        mActivity = (SearchActivity) getActivity();
        GoodsClassModel model = new GoodsClassModel();
        // 获取商品分类
        model.getGoodsClass(new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object o) {
                mModels = (ArrayList<GoodsClassModel>) o;
                // refreshList adds to rootView, which is set in onCreateView, so this relies on
                // the result arriving after the view exists.
                refreshList(1);
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                ToastUtil.showToast("");
            }

            @Override
            public void StartOp() {

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (LinearLayout) View.inflate(getActivity(), R.layout.uu_fragment_class, null);
        return rootView;
    }

    private void refreshList(int wide) {
        // Zero width combined with the weight wide gives this list its share of the parent's width
        // by weight.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, wide);
        ListView listView = new ListView(getActivity());
        listView.setLayoutParams(params);
        listView.setDividerHeight(1);
        // Each call creates a new adapter over the whole mModels list.
        GoodsClassAdapter adapter = new GoodsClassAdapter(getActivity(), mModels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id is the adapter's item id for the tapped row, narrowed from long to int. It
                // becomes the category filter used for the search.
                mActivity.gc_id = (int) id;
                TextView view1 = (TextView) view;
            }
        });
        // Each call appends another list, and nothing here removes lists added earlier.
        rootView.addView(listView);
    }

}

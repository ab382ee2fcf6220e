/*
 * Shows a three-level goods category picker whose first level is fixed by the type passed in, and
 * reports every selection change to a listener. The category tree is fetched asynchronously. On
 * success the first list is filled, row type is selected, and the second list is filled from that
 * row's gc2 children. Tapping a second-level row loads its gc3 children into the third list. Every
 * change goes through setSelect, which resets deeper selections, refreshes all three adapters and
 * then calls onChanged, plus onFinish once a leaf category is chosen.
 */
package com.torrato.yiyi.ui.home.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.BaseFragment;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsClassModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.home.adapter.DrawingTypeAdapter;

import java.util.List;

public class PublishTypeFragement extends BaseFragment {
    @ViewInject(R.id.lv_search_type1)
    private ListView lv_search_type1;
    @ViewInject(R.id.lv_search_type2)
    private ListView lv_search_type2;
    @ViewInject(R.id.lv_search_type3)
    private ListView lv_search_type3;
    /**
     * Each adapter holds one level of the tree and its own selected row, where -1 means nothing is
     * selected.
     */
    DrawingTypeAdapter adapter1, adapter2, adapter3;
    OnSelectedChangedListener changedListener;
    GoodsClassModel mClassModel;
    /**
     * First-level row to preselect; it is also the row whose gc2 children fill the second list, so
     * it must be a valid index into gc1.
     */
    int type;

    public PublishTypeFragement() {
    }

    /**
     * The listener and type live only in fields, so an instance built with the no-argument
     * constructor has no listener and preselects row 0.
     */
    public PublishTypeFragement(OnSelectedChangedListener listener, int type) {
        changedListener = listener;
        this.type = type;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yj_fragement_search_type, container, false);
    }

    @Override
    protected void init() {
        ViewUtils.inject(this, mRootView);
        adapter1 = new DrawingTypeAdapter(getActivity());
        adapter2 = new DrawingTypeAdapter(getActivity());
        adapter3 = new DrawingTypeAdapter(getActivity());
        lv_search_type1.setAdapter(adapter1);
        adapter1.setSelect(type);
        lv_search_type2.setAdapter(adapter2);
        lv_search_type3.setAdapter(adapter3);
        lv_search_type3.setVisibility(View.GONE);
        updateData();
    }

    @Override
    protected CharSequence getTitle() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while no category tree has been stored, so a failed request is retried on
        // the next resume.
        if (mClassModel == null) {
            updateData();
        }
    }

    private void updateData() {
        GoodsClassModel goodsClassModel = new GoodsClassModel();
        goodsClassModel.getGoodsClass(new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object data) {
                mClassModel = (GoodsClassModel) data;
                List<GoodsClassModel> list = mClassModel.gc1;
                adapter1.setLists(list);
                adapter1.notifyDataSetChanged();
                // Runs before the second list is filled, so onChanged first reports only the first
                // level, with the type row's name as the tab label.
                setSelect(1, type);
                GoodsClassModel model2 = adapter1.getItem(type);
                adapter2.setLists(model2.gc2);
                adapter2.notifyDataSetChanged();
                // Only type 2 shows the third list, so third-level rows can be picked only under
                // that first-level row.
                if (type==2) {
                    lv_search_type3.setVisibility(View.VISIBLE);
                } else {
                    lv_search_type3.setVisibility(View.GONE);
                }
            }

            @Override
            public void failed(ResultsModel resultsModel) {

            }

            @Override
            public void StartOp() {

            }
        });
    }

    @OnItemClick(R.id.lv_search_type2)
    public void onItemClick2(AdapterView<?> adapterView, View view, int i, long l) {
        GoodsClassModel model2 = adapter2.getItem(i);
        // The third list is filled before setSelect so that its notify call redraws the new
        // children, and setSelect(2, i) also resets any earlier third-level pick.
        adapter3.setLists(model2.gc3);
        setSelect(2, i);
    }

    @OnItemClick(R.id.lv_search_type3)
    public void onItemClick3(AdapterView<?> adapterView, View view, int i, long l) {
        setSelect(3, i);
        adapter3.notifyDataSetChanged();
    }


    private void setSelect(int which, int i) {
        switch (which) {
            case 1:
                adapter1.setSelect(i);
                adapter2.setSelect(-1);
                adapter3.setSelect(-1);
                adapter3.clear();
                break;
            case 2:
                adapter2.setSelect(i);
                adapter3.setSelect(-1);
                break;
            case 3:
                adapter3.setSelect(i);
                break;
            default:
                break;
        }
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
        adapter3.notifyDataSetChanged();
        if (changedListener != null) {
            int select1 = adapter1.getSelect();
            int select2 = adapter2.getSelect();
            int select3 = adapter3.getSelect();
            // The deepest selected level wins. With selections 2, 0, -1 the model is row 0 of the
            // second list and its gc_name becomes the tab label. With nothing selected the model
            // is null and the fixed default label is sent.
            GoodsClassModel model = null;
            if (select3 != -1) {
                model = adapter3.getItem(select3);
            } else if (select2 != -1) {
                model = adapter2.getItem(select2);
            } else if (select1 != -1) {
                model = adapter1.getItem(select1);
            }
            String tabName = "分类";
            if (model != null) {
                tabName = model.gc_name;
            }
            changedListener.onChanged(select1, select2, select3, model, tabName);
            // A second-level row without gc3 finishes at once with that row. A row with gc3 waits
            // until a third-level row is picked, then finishes with gc3.get(select3).
            if (select2 != -1) {
                GoodsClassModel model2 = adapter2.getItem(select2);
                if (model2.gc3 != null) {
                    if (select3 != -1) {
                        changedListener.onFinish(model2.gc3.get(select3));
                    }
                } else {
                    changedListener.onFinish(model2);
                }
            }
        }
    }

    /**
     * onChanged gets the three row indices (-1 for none), the deepest selected model and a tab
     * label on every change; onFinish gets the chosen leaf category.
     */
    public interface OnSelectedChangedListener {
        public void onChanged(int adapter1Select, int adapter2Select, int adapter3Select, GoodsClassModel models, String tabName);

        public void onFinish(GoodsClassModel model);
    }
}

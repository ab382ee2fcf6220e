/*
 * Shows a drop-down with up to three linked category lists. On construction it fetches the class
 * tree through GoodsClassModel. The first list gets the top-level gc1 entries, with entry type-1
 * highlighted and its gc2 children in the second list. Picking a second-level entry either ends
 * the choice at once, when it has no gc3 children, or fills the third list and waits for a pick
 * there. A finished choice calls searchByGcId on the TabPaintingSort, sets the anchor's text to
 * the chosen name and dismisses; both come from showAsDropDown, which must run before any item is
 * clicked.
 */
package com.torrato.yiyi.ui.home.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.tab.TabPaintingSort;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsClassModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.home.adapter.DrawingTypeAdapter;

import java.util.List;

public class PopType extends PopupWindow {
    private Context mContext;
    private View rootView;
    GoodsClassModel mClassModel;
    /**
     * Adapters for the first, second and third lists; each keeps its own selected index, with -1
     * meaning none.
     */
    DrawingTypeAdapter adapter1, adapter2, adapter3;
    @ViewInject(R.id.lv_search_type1)
    private ListView lv_search_type1;
    @ViewInject(R.id.lv_search_type2)
    private ListView lv_search_type2;
    @ViewInject(R.id.lv_search_type3)
    private ListView lv_search_type3;

    TabPaintingSort paintingSort;
    TextView tvTitle = null;
    /**
     * One-based index of the top-level entry highlighted on load; type 3 uses the entry at index
     * 2.
     */
    int type;
    public PopType(Context c, int type) {
        super(c);
        this.type = type;
        mContext = c;
        rootView = View.inflate(mContext, R.layout.yj_fragement_search_type, null);
        setContentView(rootView);
        // Fills the three ListView fields from rootView, so init, which uses them, must run after
        // it.
        ViewUtils.inject(this, rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        init();
    }

    public void showAsDropDown(View anchor, TabPaintingSort tab) {
        super.showAsDropDown(anchor);
        // The anchor is cast to TextView, so callers must pass one; its text is later replaced by
        // the chosen category name.
        tvTitle = (TextView) anchor;
        this.paintingSort = tab;
    }

    protected void init() {
        adapter1 = new DrawingTypeAdapter(mContext);
        adapter2 = new DrawingTypeAdapter(mContext);
        adapter3 = new DrawingTypeAdapter(mContext);

        lv_search_type1.setAdapter(adapter1);
        // Uses the raw one-based type; once data arrives, setSelect(1, type-1) overwrites it with
        // the zero-based index.
        adapter1.setSelect(type);
        lv_search_type2.setAdapter(adapter2);
        lv_search_type3.setAdapter(adapter3);
        lv_search_type3.setVisibility(View.GONE);
        // Loads asynchronously; the lists stay empty until the callback runs, and stay empty if
        // the request fails.
        updateData();
    }

    private void updateData() {
        new GoodsClassModel().getGoodsClass(new BaseModel.BaseModelIB() {
            @Override
            public void StartOp() {

            }

            @Override
            public void successful(Object data) {
                mClassModel = (GoodsClassModel) data;
                //初始化联动ListView
                List<GoodsClassModel> list = mClassModel.gc1;
                adapter1.setLists(list);
                adapter1.notifyDataSetChanged();

                //第一个adapter的listview默认高亮type对应的项
                setSelect(1, type-1);
                // For type 2, getItem(1) supplies the gc2 list for the second column. The level-1
                // setSelect just above cleared the third list and reset the lower selections to
                // -1, so no search fires on load.
                GoodsClassModel model2 = adapter1.getItem(type-1);

                adapter2.setLists(model2.gc2);
                adapter2.notifyDataSetChanged();

                // At load, the third column is shown only when the one-based type is 3.
                if(type -1 == 2) {
                    lv_search_type3.setVisibility(View.VISIBLE);
                }else {
                    lv_search_type3.setVisibility(View.GONE);
                }

            }

            @Override
            public void failed(ResultsModel resultsModel) {

            }
        });
    }

    /**
     * 实现第二个和第三个
     */
    @OnItemClick(R.id.lv_search_type2)
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
        GoodsClassModel model = adapter2.getItem(position);
        adapter3.setLists(model.gc3);
        // gc3 may be null; then the third list keeps its current visibility and setSelect treats
        // this entry as the final choice.
        if (model.gc3 != null) {
            lv_search_type3.setVisibility(View.VISIBLE);
        }
        // Resets the third-level selection to -1 before deciding, so a new second-level pick never
        // reuses an old third-level index.
        setSelect(2, position);
    }

    @OnItemClick(R.id.lv_search_type3)
    public void onItemClick3(AdapterView<?> parent, View view, int position, long id) {
        setSelect(3, position);
        // Runs after setSelect, which may already have dismissed the popup.
        adapter3.notifyDataSetChanged();
    }

    /**
     * @param adapterIndex adapter类型，1,2,3
     * @param position
     */
    private void setSelect(int adapterIndex, int position) {
        //设置高亮
        switch (adapterIndex) {
            case 1:
                adapter1.setSelect(position);
                adapter2.setSelect(-1);
                adapter3.setSelect(-1);
                adapter3.clear();
                break;
            case 2:
                adapter2.setSelect(position);
                adapter3.setSelect(-1);
                break;
            case 3:
                adapter3.setSelect(position);
                break;
        }
        //更新显示
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
        adapter3.notifyDataSetChanged();

        int index1 = adapter1.getSelect();
        int index2 = adapter2.getSelect();
        int index3 = adapter3.getSelect();
        GoodsClassModel selectedModel = null;
        //只要有一个不为-1，则说明选中了某一项
        if (index3 != -1) {
            selectedModel = adapter3.getItem(index3);
        } else if (index2 != -1) {
            selectedModel = adapter2.getItem(index2);
        } else if (index1 != -1) {
            selectedModel = adapter1.getItem(index1);
        }
        String item = "";
        if (selectedModel != null) {
            item = selectedModel.gc_name;
        }

        // A search fires only once a second-level entry is chosen. Example: second index 4 with
        // null gc3 searches that entry's gc_id at once. When gc3 is present, nothing happens until
        // a third index is set; then gc3.get(index3) supplies the id and the title.
        if (index2 != -1) {
            GoodsClassModel model2 = adapter2.getItem(index2);
            if (model2.gc3 != null) {
                if (index3 != -1) {
                    paintingSort.searchByGcId(model2.gc3.get(index3).gc_id);
                    tvTitle.setText(model2.gc3.get(index3).gc_name);
                    dismiss();
                }
            } else {
                paintingSort.searchByGcId(model2.gc_id);
                tvTitle.setText(model2.gc_name);
                dismiss();
            }
        }
    }
}

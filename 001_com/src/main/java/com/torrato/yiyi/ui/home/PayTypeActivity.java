/*
 * Lists payment methods and returns the tapped one to the caller as the "info" extra with
 * RESULT_OK. The list is fetched with the current member's key only when the static cache is
 * empty, so later openings reuse it without a request.
 */
package com.torrato.yiyi.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.PayModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.home.adapter.PayTypeAdapter;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.io.Serializable;
import java.util.List;

@ContentView(R.layout.yj_activity_paytype)
public class PayTypeActivity extends BaseActivity {

    private PayTypeAdapter adapter;
    @ViewInject(R.id.lv_payTypeList)
    private ListView lv_payTypeList;

    /**
     * Shared by all instances; stays null after a failed request, so the next opening asks again.
     */
    private static List<PayModel> payList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        adapter = new PayTypeAdapter(this);
        lv_payTypeList.setAdapter(adapter);

        lv_payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The PayModel is cast to Serializable to travel in the result intent, where the
                // caller reads "info".
                intent.putExtra("info", (Serializable) adapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        getList();
    }

    public void getList() {
        if (payList == null) {
            // 请求数据
            new PayModel().getPaymentList(DatasStore.getCurMember().key, new BaseModel.BaseModelIB() {
                @Override
                public void successful(Object o) {
                    System.out.println();
                    payList = (List<PayModel>) o;
                    // The adapter gets the new list and is notified so the rows redraw.
                    adapter.setLists(payList);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void failed(ResultsModel resultsModel) {
                    ToastUtil.showToast(resultsModel.getErrorMsg());
                }

                @Override
                public void StartOp() {
                }
            });
        } else {
            // Cached list shown without a request.
            adapter.setLists(payList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The caller receives the choice in onActivityResult under this requestCode;
     * DownLoadVideoActivity uses 1000.
     */
    public static void startActivity(Activity act, int requestCode) {
        act.startActivityForResult(new Intent(act, PayTypeActivity.class), requestCode);
    }
}

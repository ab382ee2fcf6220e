/*
 * Lists the signed-in member's vouchers in a pull-to-refresh list and, in selection modes, returns
 * the tapped voucher to the caller. Callers launch it through startActivity with a type and an
 * order amount, which initDatas reads back. The type picks which VoucherModel list requireFans
 * fetches, and every fetch reports to the shared voucherCallback. That callback fills items, the
 * list the adapter reads, and setupView switches between the list and the loading view. curPage
 * tracks paging: a refresh resets it to 1, and a tap at the bottom of the list moves it forward.
 */
package com.torrato.yiyi.ui.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.wu.view.ptr.PtrClassicFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrDefaultHandler;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrHandler;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.model.VoucherModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.adapter.ShoppingVouchersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的代金券
 */
public class ShoppingVouchersActivity extends BaseActivity {

    private DropDownListView listView;
    private ShoppingVouchersAdapter adapter;
    private LoadingView loadView;
    /**
     * The adapter holds this list, and setupView changes it in place so that notifyDataSetChanged
     * shows the result.
     */
    private List<VoucherModel> items = new ArrayList<>();
    private int curPage = 1;
    private PtrClassicFrameLayout ptrFrame;
    private int voucherType = 0;// 0：全部代金券 1：可用代金券 2:直播代金券
    /**
     * Passed to the server only for type 1, to filter the vouchers usable on this order amount.
     */
    private double voucherAmount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wu_activity_shopping_vouchers);
        initDatas();
        initUI();
        loadFansNet(1);
    }

    private void initDatas() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // With no extras, the type is 0, so the screen shows all vouchers and a tap returns
            // nothing.
            voucherType = intent.getIntExtra("type", 0);
            voucherAmount = intent.getDoubleExtra("orderAmount", 0);
        }
    }

    public static void startActivity(Activity activity, int type, double orderAmount) {
        Intent intent = new Intent(activity, ShoppingVouchersActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("orderAmount", orderAmount);
        // The caller gets request code 511 and, after a selection, RESULT_OK with the voucher JSON
        // under "voucher".
        activity.startActivityForResult(intent, 511);
    }

    private void initUI() {
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        loadView = (LoadingView) findViewById(R.id.loadView);
        listView = (DropDownListView) this.findViewById(R.id.listView);

        adapter = new ShoppingVouchersAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setHasMore(false);

        listView.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pre-increment passes the next page, so curPage 1 becomes 2 before the load.
                loadFansNet(++curPage);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 0 is browse-only. The other types set the result before finishing, so the
                // caller receives the chosen voucher.
                if (voucherType != 0) {
                    Intent data = new Intent();
                    data.putExtra("voucher", items.get(position).toJson());
                    ShoppingVouchersActivity.this.setResult(RESULT_OK, data);
                    ActivityStack.getInstance().finish(ShoppingVouchersActivity.this);
                }
            }
        });
        ptrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFansNet(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
    }

    private void loadFansNet(int page) {
        // Nothing is requested unless isLoginPager returns true.
        if (this.isLoginPager()) {
            // Page 1 resets curPage so that setupView replaces the old items instead of adding to
            // them.
            if (page == 1) {
                curPage = page;
                requireFans();
            } else {
                pageRequireFans();
            }
        }
    }

    private void requireFans() {
        if (isLoginPager()) {
            MemberModel memberModel = DatasStore.getCurMember();
            VoucherModel model = new VoucherModel();
            // A voucherType outside 0–2 sends no request, and the list stays as it was.
            switch (voucherType) {
                case 0:
                    model.getVoucherList(memberModel.key, voucherCallback);
                    break;
                case 1:
                    model.getAvailableVoucherList(memberModel.key, voucherAmount, voucherCallback);
                    break;
                case 2:
                    model.getVideoVoucherList(memberModel.key, voucherCallback);
                    break;
            }
        }
    }

    BaseModel.BaseModelIB voucherCallback = new BaseModel.BaseModelIB() {

        @Override
        public void successful(Object object) {
            // The refresh is completed on both the success and failure paths so the pull header
            // always closes.
            if (ptrFrame != null) ptrFrame.refreshComplete();
            if (object != null && object instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                ArrayList<VoucherModel> amList = (ArrayList<VoucherModel>) object;
                setupView(amList);
                // getTotalPage returns curPage + 1 for a non-empty list, so this branch runs only
                // for an empty result while curPage is 1. For example, 5 vouchers on page 1 give 2
                // and leave hasMore unchanged.
                if (getTotalPage(amList) <= 1) {
                    listView.setHasMore(false);
                    listView.onBottomComplete();
                }
            }
        }

        @Override
        public void failed(ResultsModel resultsModel) {
            if (ptrFrame != null) ptrFrame.refreshComplete();
            if (resultsModel != null) if (!StringUtil.isEmpty(resultsModel.getErrorMsg()))
                ToastUtil.showToast(resultsModel.getErrorMsg());
            // Any failure switches the loading view to its no-data state.
            loadView.noData();
        }

        @Override
        public void StartOp() {
            // The loading indicator appears only while the list is empty, so a refresh over
            // vouchers already shown does not cover them.
            if (items.size() == 0) {
                loadView.setVisibility(View.VISIBLE);
                loadView.loading();
            }
        }
    };

    private void pageRequireFans() {

    }

    private int getTotalPage(ArrayList<VoucherModel> fansBeans) {
        if (fansBeans != null && fansBeans.size() > 0) return curPage + 1;
        else return curPage;
    }

    private void setupView(ArrayList<VoucherModel> fansBeans) {
        if (fansBeans != null && fansBeans.size() > 0) {
            loadView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Page 1 replaces the items and later pages add to them.
            if (curPage == 1) items.clear();
            items.addAll(fansBeans);
        } else {
            // An empty result clears every item whatever the page is, then hides the list and
            // shows the no-data view.
            items.clear();
            loadView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            loadView.noData();
        }
        adapter.notifyDataSetChanged();
    }
}

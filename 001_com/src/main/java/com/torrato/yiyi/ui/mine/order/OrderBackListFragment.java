/*
 * Shows the logged-in member's refund records in a pull-to-refresh list that loads more pages when
 * the user reaches the bottom. A request for page 1 replaces the rows, and a request for any later
 * page appends to them. Both kinds of request share the `items` list, which the adapter also
 * holds, and the `curPage` counter. The row buttons open a confirm or input dialog, then send a
 * delete, cancel or return-shipment request. On success that request reloads page 1. `onAttach`
 * must run first to set the context, then `onCreateView` inflates the layout, and
 * `onActivityCreated` wires the views and starts the first load.
 */
package com.torrato.yiyi.ui.mine.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.DialogUtils;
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
import com.torrato.yiyi.model.RefundModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.mine.order.adapter.OrderBackListAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderBackListFragment extends BaseorderManagerFragment {
    private View rootView;
    private PtrClassicFrameLayout ptrFrame;
    private LoadingView loadView;
    private DropDownListView listView;
    /**
     * Set in `onAttach` before `super`, and used as the context for inflating, the adapter,
     * dialogs and the `jump` intents.
     */
    private Activity mActivity;
    private OrderBackListAdapter adapter;
    /**
     * The adapter holds this same list, so `setupView` changes it in place and then calls
     * `notifyDataSetChanged` instead of replacing it.
     */
    private List<RefundModel> items = new ArrayList<>();
    /**
     * A 1-based page number read by both request methods: `loadFansNet(1)` resets it, the bottom
     * listener increments it, and a failed paging request decrements it.
     */
    private int curPage = 1;
    private String order_state;

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    public void jump(Class<?> classes) {
        startActivity(new Intent(mActivity, classes));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in `rootView` because `initUI` later looks up its children
        // from it.
        rootView = View.inflate(mActivity, R.layout.wu_order_list_fragment, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // `initUI` must run before the first load, because the request callbacks use `loadView`,
        // `listView` and `adapter`.
        initUI();
        loadFansNet(1);
    }

    private void initUI() {
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrame);
        loadView = (LoadingView) rootView.findViewById(R.id.loadView);
        listView = (DropDownListView) rootView.findViewById(R.id.listView);
        // The same listener is used for every row button; it reads the row's `RefundModel` from
        // the clicked view's tag.
        adapter = new OrderBackListAdapter(mActivity, items, clickListener);
        listView.setAdapter(adapter);
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page number is incremented before the request and is rolled back if it
                // fails, so the next bottom pull asks for the same page.
                loadFansNet(++curPage);
            }
        });

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A pull-down always reloads from page 1, which resets `curPage` and replaces the
                // rows.
                loadFansNet(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Pull-to-refresh is allowed only when `listView` cannot scroll further up, so the
                // gesture does not fight normal list scrolling.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, view1);
            }
        });
    }

    /**
     * Page 1 goes to `requireFans`, and any other page goes to `pageRequireFans`. Both send the
     * field `curPage` rather than `page`, so a caller passing a later page must already have set
     * `curPage` to it, as the bottom listener does.
     */
    private void loadFansNet(int page) {
        if (!isLoginPager()) {
            return;
        }
        DatasStore.getCurMember();
        if (page == 1) {
            curPage = page;
            requireFans();
        } else {
            pageRequireFans();
        }
    }

    /**
     * 请求
     */
    private void requireFans() {
        if (!isLoginPager()) {
            return;
        }
        final MemberModel member = DatasStore.getCurMember();
        RefundModel mode = new RefundModel();
        // Both request methods build a fresh `RefundModel` only to make the call; its result comes
        // back through the callback.
        mode.getBuyerRefundList(member.key, curPage, new BaseModel.BaseModelIB() {
            @Override
            public void StartOp() {
                // The loading view appears only when there are no rows yet, so a pull-refresh over
                // existing rows leaves them visible.
                if (items.size() == 0) {
                    loadView.setVisibility(View.VISIBLE);
                    loadView.loading();
                }
            }

            @Override
            public void successful(Object data) {
                // The refresh header is closed on both success and failure so the pull gesture
                // does not stay stuck open.
                if (ptrFrame != null) {
                    ptrFrame.refreshComplete();
                }
                // Null or non-list data leaves the rows and the bottom-loading state unchanged.
                if (data != null && data instanceof ArrayList) {
                    ArrayList<RefundModel> amList = (ArrayList<RefundModel>) data;
                    setupView(amList);
                    // This local shadows the field, while `getTotalPage` reads the field, which is
                    // 1 here. Rows returned give 2, so more pages are expected; no rows give 1, so
                    // paging stops and the footer is released.
                    int curPage = getTotalPage(amList);
                    if (curPage <= 1) {
                        listView.setHasMore(false);
                        listView.onBottomComplete();
                    } else {
                        listView.setHasMore(true);
                    }
                }
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                if (ptrFrame != null) {
                    ptrFrame.refreshComplete();
                }
            }
        });
    }

    /**
     * 翻页请求
     */
    private void pageRequireFans() {
        if (!isLoginPager()) {
            return;
        }
        MemberModel member = DatasStore.getCurMember();
        RefundModel mode = new RefundModel();
        mode.getBuyerRefundList(member.key, curPage, new BaseModel.BaseModelIB() {
            @Override
            public void StartOp() {
            }

            @Override
            public void successful(Object data) {
                if (data != null && data instanceof ArrayList) {
                    ArrayList<RefundModel> amList = (ArrayList<RefundModel>) data;
                    // An empty later page skips `setupView`, so the rows already shown stay and
                    // the no-data view is not shown.
                    if (amList != null && amList.size() > 0) {
                        setupView(amList);
                    }
                    // With `curPage` at 3, a non-empty page gives 4, so `hasMore` is true; an
                    // empty page gives 3, so paging stops at the first empty page.
                    int totalPages = getTotalPage(amList);
                    listView.setHasMore(curPage < totalPages);
                    listView.onBottomComplete();
                }
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                curPage--;
                // Releasing the footer is what lets another bottom pull fire a new request.
                listView.onBottomComplete();
            }
        });
    }

    private int getTotalPage(ArrayList<RefundModel> fansBeans) {
        // The total is not read from the response: it is taken as one more than the current page
        // whenever that page returned rows.
        return (fansBeans != null && fansBeans.size() > 0) ? curPage + 1 : curPage;
    }

    /**
     * Only a page-1 response can reach the empty branch, because `pageRequireFans` filters out
     * empty lists before calling this.
     */
    private void setupView(ArrayList<RefundModel> fansBeans) {
        if (fansBeans != null && fansBeans.size() > 0) {
            loadView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (curPage == 1) {
                items.clear();
            }
            items.addAll(fansBeans);
        } else {
            items.clear();
            loadView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            loadView.noData();
        }
        adapter.notifyDataSetChanged();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isLoginPager()) {
                return;
            }
            final MemberModel member = DatasStore.getCurMember();
            // Clicks on views without a `RefundModel` tag are ignored.
            final RefundModel model = (RefundModel) view.getTag();
            if (model == null) {
                return;
            }

            switch (view.getId()) {
                case R.id.delMessage:
                    DialogUtils.showDialogWithClose(mActivity, null, "确定删除该条记录？", new DialogUtils.DialogListener() {
                        @Override
                        public void onClick(final Dialog dialog) {
                            dialog.dismiss();
                            // The request is sent only after the user confirms, and its result
                            // goes to `delMessage`.
                            model.buyerRefundDelete(member.key, model.refund_id, delMessage);
                        }
                    });
                    break;
                case R.id.cancleBack:
                    DialogUtils.showDialogWithClose(mActivity, null, "您确定取消退款吗？", new DialogUtils.DialogListener() {
                        @Override
                        public void onClick(final Dialog dialog) {
                            dialog.dismiss();
                            model.refundCancel(member.key, model.refund_id, cancleOrder);
                        }
                    });
                    break;
                case R.id.backGoods:
                    DialogUtils.showInputDialogWithClose(mActivity, "填写物流单号", "寄回", "确定",
                            "取消", new DialogUtils.DialogListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    EditText dialogInput = (EditText) dialog.findViewById(R.id.dialogInput);
                                    final String invoice_no = dialogInput.getText().toString();
                                    // Empty input keeps the dialog open; any text is sent as the
                                    // shipment number, and only then is the dialog closed.
                                    if (!StringUtil.isEmpty(invoice_no)) {
                                        model.postBack(member.key, model.refund_id, invoice_no, backGoods);
                                        dialog.dismiss();
                                    }
                                }
                            });
                    break;
            }
        }
    };
    /**
     * All three action callbacks follow the same pattern. Each shows a progress dialog on start
     * and closes it when done. On success each shows a `String` result as a toast and reloads page
     * 1. On failure each shows the error text and does not reload.
     */
    BaseModel.BaseModelIB cancleOrder = new BaseModel.BaseModelIB() {
        @Override
        public void StartOp() {
            showDialog(mActivity, "取消退款...");
        }

        @Override
        public void successful(Object data) {
            dismissdialog();
            if (data != null && data instanceof String) {
                ToastUtil.showToast((String) data);
            }
            loadFansNet(1);
        }

        @Override
        public void failed(ResultsModel resultsModel) {
            dismissdialog();
            ToastUtil.showToast(resultsModel.getErrorMsg());
        }
    };

    BaseModel.BaseModelIB delMessage = new BaseModel.BaseModelIB() {
        @Override
        public void StartOp() {
            showDialog(mActivity, "删除退款单..");
        }

        @Override
        public void successful(Object data) {
            dismissdialog();
            if (data != null && data instanceof String) {
                ToastUtil.showToast((String) data);
            }
            loadFansNet(1);
        }

        @Override
        public void failed(ResultsModel resultsModel) {
            dismissdialog();
            ToastUtil.showToast(resultsModel.getErrorMsg());
        }
    };

    BaseModel.BaseModelIB backGoods = new BaseModel.BaseModelIB() {
        @Override
        public void StartOp() {
            showDialog(mActivity, "提交信息..");
        }

        @Override
        public void successful(Object data) {
            dismissdialog();
            if (data != null && data instanceof String) {
                ToastUtil.showToast((String) data);
            }
            loadFansNet(1);
        }

        @Override
        public void failed(ResultsModel resultsModel) {
            dismissdialog();
            ToastUtil.showToast(resultsModel.getErrorMsg());
        }
    };

    @Override
    public void loaddata(Object data) {
        // The cast throws `ClassCastException` if anything other than a `String` is passed.
        order_state = (String) data;
    }

    @Override
    public void loaddataContext(Context mContext) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with `RESULT_OK` triggers a reload from page 1; other results are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    loadFansNet(1);
                    break;
            }
        }
    }

}

/*
 * Shows the signed-in buyer's orders for one order state as a paged list, with pull-to-refresh,
 * load-more at the bottom, and per-order action buttons. Page 1 is requested on creation, on every
 * resume, on pull, after a successful action and after a successful result from the refund screen.
 * requireFans and pageRequireFans both fetch curPage into items through setupView and decide
 * whether the list offers more. Cancel, confirm-receipt and delete ask for confirmation first,
 * then send the request through a shared callback that shows a progress dialog and reloads page 1
 * on success.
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
import android.widget.AdapterView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.DialogUtils;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.wu.view.ptr.PtrClassicFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrDefaultHandler;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrHandler;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.OrderModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.home.PayTypeActivity;
import com.torrato.yiyi.ui.mine.order.adapter.OrderListAdapter;
import com.torrato.yiyi.ui.publish.ar.WebviewActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseorderManagerFragment {
    /**
     * Set in onAttach before super runs. It is the Context for inflation, the adapter, dialogs and
     * every Intent, so all of those need the fragment attached.
     */
    private Activity mActivity;
    /**
     * Sent with every list request and set only through loaddata. The refund buttons also compare
     * it with "20" to set onlyMoney, so it must be set before those buttons are pressed.
     */
    private String order_state;
    private DropDownListView listView;
    private LoadingView loadView;
    //下拉刷新初始化
    private PtrClassicFrameLayout ptrFrame;
    private OrderListAdapter adapter;
    /**
     * Rows shown by the adapter. Only setupView changes it. Whether it is empty decides if
     * requireFans shows the loading view on start and the no-data view on failure.
     */
    private List<OrderModel> items = new ArrayList<OrderModel>();
    /**
     * Page of the latest request. It is reset to 1 by loadFansNet, raised by the bottom listener
     * and lowered again by pageRequireFans on failure.
     */
    private int curPage = 1;

    @Override
    public void onAttach(Activity activity) {
        this.mActivity = activity;
        super.onAttach(activity);
    }

    public void jump(Class<?> class1) {
        this.startActivity(new Intent(this.mActivity, class1));
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied. initUI finds
        // its views through rootView, so this must run first.
        rootView = View.inflate(mActivity, R.layout.wu_order_list_fragment, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initUI();
        // onResume also runs after this on first display, so page 1 is requested from both places
        // then.
        loadFansNet(1);

    }

    @Override
    public void onResume() {
        // Each resume reloads from page 1, and setupView replaces the rows rather than appending.
        loadFansNet(1);
        super.onResume();

    }

    private void initUI() {

        //初始化
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrame);
        loadView = (LoadingView) rootView.findViewById(R.id.loadView);
        listView = (DropDownListView) rootView.findViewById(R.id.listView);
        adapter = new OrderListAdapter(mActivity, items, clickListener);
        adapter.setOnPayListener(new OrderListAdapter.OnPayListener() {
            @Override
            public void onPay(OrderModel model) {
                // The order being paid is kept in payModel so it can be read through getPayModel
                // while PayTypeActivity is open.
                payModel = model;
                PayTypeActivity.startActivity(mActivity, 523);
            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                OrderModel bean = (OrderModel) parent.getAdapter().getItem(position);
                GoodsModelDetailActivity.startActivity(mActivity, bean);

            }
        });
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // curPage is advanced before the request and is rolled back if the request
                // fails.
                loadFansNet(++curPage);
            }
        });
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFansNet(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Pull-to-refresh is judged against listView rather than the content view passed
                // in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        listView, header);
            }
        });

    }

    private void loadFansNet(int page) {
        // Without a logged-in state nothing is requested, so the list and the refresh header stay
        // as they are.
        if (this.isLoginPager()) {
            DatasStore.getCurMember();
            // Only page 1 sets curPage here. For any other value the page argument only picks the
            // branch, and pageRequireFans uses curPage as the caller already advanced it.
            if (page == 1) {
                curPage = page;
                this.requireFans();
            } else {
                this.pageRequireFans();
            }
        }
    }

    // 加载第一页
    private void requireFans() {
        if (this.isLoginPager()) {
            MemberModel memberModel = DatasStore.getCurMember();
            OrderModel model = new OrderModel();
            model.getBuyerOrderList(memberModel.key, order_state, curPage, new BaseModel.BaseModelIB() {
                @Override
                public void successful(Object result) {
                    // Load-more also goes through this path only for page 1, but the pull header
                    // must be closed whichever way page 1 was started.
                    if (ptrFrame != null) {
                        ptrFrame.refreshComplete();
                    }
                    if (result != null && result instanceof ArrayList<?>) {
                        ArrayList<OrderModel> amList = (ArrayList<OrderModel>) result;
                        setupView(amList);
                        // With curPage 1, ten orders give getTotalPage 2, so more is offered. An
                        // empty result gives 1, so the bottom loader is closed.
                        if (getTotalPage(amList) <= 1) {
                            listView.setHasMore(false);
                            listView.onBottomComplete();
                        } else {
                            // 显示加载更多
                            listView.setHasMore(true);
                        }

                    }
                }

                @Override
                public void failed(ResultsModel resultsModel) {
                    if (ptrFrame != null) {
                        ptrFrame.refreshComplete();
                    }
                    // When rows are already shown, a failed reload keeps them and shows no
                    // message.
                    if (items.size() == 0) {
                        loadView.noData();
                        ToastUtil.showToast(resultsModel.getErrorMsg());
                    }
                }

                @Override
                public void StartOp() {
                    if (items.size() == 0) {
                        loadView.setVisibility(View.VISIBLE);
                        loadView.loading();
                    }

                }

            });
        }

    }

    // 分页网络加载
    private void pageRequireFans() {
        if (this.isLoginPager()) {
            MemberModel memberModel = DatasStore.getCurMember();
            OrderModel model = new OrderModel();
            model.getBuyerOrderList(memberModel.key, order_state, curPage, new BaseModel.BaseModelIB() {
                @Override
                public void successful(Object result) {
                    if (result != null && result instanceof ArrayList<?>) {
                        ArrayList<OrderModel> amList = (ArrayList<OrderModel>) result;
                        // An empty later page leaves items untouched, because setupView would
                        // clear them on empty input.
                        if (amList != null && amList.size() > 0) {
                            setupView(amList);
                        }
                        // getTotalPage returns curPage + 1 for a non-empty list, so this is true
                        // exactly when the page had orders. For example, page 2 with 0 orders
                        // gives 2 < 2, which is false, and load-more stops.
                        listView.setHasMore(curPage < getTotalPage(amList));
                        listView.onBottomComplete();
                    }
                }

                @Override
                public void failed(ResultsModel resultsModel) {
                    curPage--;
                    listView.onBottomComplete();
                }

                @Override
                public void StartOp() {
                }

            });
        }

    }

    /**
     * 返回总的页数
     *
     * @param fansBeans 为空时页数不变
     */
    private int getTotalPage(ArrayList<OrderModel> fansBeans) {
        // The result is one past the current page whenever the given page returned anything. It is
        // not a server total.
        int total = curPage;
        if (fansBeans != null && fansBeans.size() > 0) {

            total = curPage + 1;
        }
        return total;
    }

    private void setupView(ArrayList<OrderModel> fansBeans) {

        if (fansBeans != null && fansBeans.size() > 0) {
            loadView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Page 1 replaces the rows and later pages append. Together with the empty-page guard
            // in pageRequireFans, duplicates come only from the server.
            if (curPage == 1) {
                items.clear();
            }
            items.addAll(fansBeans);
        } else {
            // Reached only from requireFans, because pageRequireFans passes non-empty lists only,
            // so an empty first page clears the list and shows the no-data view.
            items.clear();
            loadView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            loadView.noData();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loaddata(Object o) {
        // The object must be a String or the cast throws. A null object leaves order_state null.
        order_state = (String) o;
    }

    @Override
    public void loaddataContext(Context o) {

    }

    /**
     * Declared before cancleOrder, sureReceive and delMessage but reads them only when clicked, by
     * which time every field initializer has run.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isLoginPager()) return;
            DatasStore.getCurMember();
            // The adapter is expected to tag each button with its row's OrderModel. An untagged
            // view is ignored.
            final OrderModel model = (OrderModel) view.getTag();
            if (null == model) return;
            switch (view.getId()) {
                case R.id.cancleOrder:
                    DialogUtils.showDialogWithClose(mActivity, null, "您确定取消这个订单吗？", new DialogUtils.DialogListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            // The member key is read again at confirmation time rather than reused
                            // from when the dialog opened.
                            model.cancelOrder(DatasStore.getCurMember().key, model.order_id, cancleOrder);
                        }
                    });
                    break;

                case R.id.sureReceive:
                    DialogUtils.showDialogWithClose(mActivity, null, "是否确定已经收到购买的商品？", new DialogUtils.DialogListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            model.buyerConfirmReceive(DatasStore.getCurMember().key, model.order_id, sureReceive);
                        }
                    });
                    break;
                case R.id.evaluation:
                    WebviewActivity.startActivityForEvaluate(mActivity, 3, String.valueOf(model.order_id));
                    break;
                case R.id.delMessage:
                    DialogUtils.showDialogWithClose(mActivity, null, "确定删除该条记录？", new DialogUtils.DialogListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            model.buyerDelete(DatasStore.getCurMember().key, model.order_id, delMessage);
                        }
                    });
                    break;
                case R.id.seeFlow://查看物流
                    Intent iseeFlow = new Intent(mActivity, GoodsModelFlowActivity.class);
                    iseeFlow.putExtra("model", model);
                    mActivity.startActivity(iseeFlow);
                    break;
                case R.id.backpay://申请退款退货
                    Intent ibackpay = new Intent(mActivity, GoodsModelBackActivity.class);
                    ibackpay.putExtra("model", model);
                    // onlyMoney is true when the list is filtered to state "20", compared without
                    // case. The backReceive case below sends the same extras.
                    ibackpay.putExtra("onlyMoney", order_state.equalsIgnoreCase("20"));
                    // Request code 0 lets onActivityResult reload page 1 when this screen returns
                    // RESULT_OK.
                    startActivityForResult(ibackpay, 0);
                    break;
                case R.id.backReceive:
                    Intent ibackReceive = new Intent(mActivity, GoodsModelBackActivity.class);
                    ibackReceive.putExtra("model", model);
                    ibackReceive.putExtra("onlyMoney", order_state.equalsIgnoreCase("20"));
                    startActivityForResult(ibackReceive, 0);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The three action callbacks share one pattern: StartOp shows a progress dialog, both outcomes
     * dismiss it, a String result or error message is toasted, and only success reloads page 1.
     */
    BaseModel.BaseModelIB cancleOrder = new BaseModel.BaseModelIB() {
        @Override
        public void StartOp() {
            showDialog(mActivity, "取消订单...");
        }

        @Override
        public void successful(Object result) {
            dismissdialog();
            if (result != null && result instanceof String) {
                ToastUtil.showToast((String) result);
            }
            loadFansNet(1);
        }

        @Override
        public void failed(ResultsModel resultsModel) {
            dismissdialog();
            ToastUtil.showToast(resultsModel.getErrorMsg());
        }
    };
    BaseModel.BaseModelIB sureReceive = new BaseModel.BaseModelIB() {
        @Override
        public void StartOp() {
            showDialog(mActivity, "确定收款...");
        }

        @Override
        public void successful(Object result) {
            dismissdialog();
            if (result != null && result instanceof String) {
                ToastUtil.showToast((String) result);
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
            showDialog(mActivity, "删除订单..");
        }

        @Override
        public void successful(Object result) {
            dismissdialog();
            if (result != null && result instanceof String) {
                ToastUtil.showToast((String) result);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK reloads. Other codes and cancelled results leave the
        // list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    loadFansNet(1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stays null until a pay button is pressed and then keeps the last order paid for.
     */
    private OrderModel payModel;

    public OrderModel getPayModel() {
        return payModel;
    }

    /**
     * Same as a pull: curPage goes back to 1 and the rows are replaced.
     */
    public void refresh() {
        loadFansNet(1);
    }
}

/*
 * Lists a seller's refund requests for one order_state in a paged, pull-to-refresh list, and lets
 * the seller agree to a refund, refuse it, or confirm receipt for a row. onCreate inflates the
 * layout and injects the views. initListView then wires pull-down to reload page 1 and the list
 * bottom to load the next page, and starts the first load. updateData shares the page counter
 * across both paths, and updateLoadView then switches between the list and the empty view. The
 * confirmation dialogs call the refund model and drop the row from the adapter on success.
 */
package com.torrato.yiyi.ui.publish.ar.tab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.wu.view.ptr.PtrClassicFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrDefaultHandler;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrHandler;
import com.torrato.yiyi.base.yangji.tab.view.BaseTabView;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.RefundModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.publish.ar.RefundManagerDetails;
import com.torrato.yiyi.ui.publish.ar.adapter.RefundManagerAdapter;

import java.util.List;

public class TabRefundManager extends BaseTabView {

    @ViewInject(R.id.loadView)
    private LoadingView loadView;
    @ViewInject(R.id.dropDownListView)
    private DropDownListView mDropDownListView;
    @ViewInject(R.id.ptrFrame)
    private PtrClassicFrameLayout ptrFrame;
    private RefundManagerAdapter adapter;
    private int order_state;
    /**
     * Page number of the last request, starting at 1; it is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int page;

    public TabRefundManager(Context c, String titleName, int order_state) {
        super(c);
        this.titleName = titleName;
        this.order_state = order_state;
    }

    @Override
    protected CharSequence getTitle() {
        return titleName;
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.ar_tab_order);
        // Must follow setContentView: injection looks up the @ViewInject fields in the inflated
        // root, and without it initListView would find them null.
        ViewUtils.inject(this, getRootView());
        initListView();

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    private void initListView() {
        // The adapter is built once; its row callbacks lead to the two showDialog overloads, with
        // agree and refuse sharing one and confirm-receipt using the other.
        if (adapter == null) {
            adapter = new RefundManagerAdapter(getContext(), order_state, new RefundManagerAdapter.OnItemCLickListener() {
                @Override
                public void onTuiKuanTongYi(int position) {
                    // seller state 2: agree to the refund
                    showDialog(position, 2);
                }

                @Override
                public void onTuiKuanJuJue(int position) {
                    // seller state 3: refuse the refund
                    showDialog(position, 3);
                }

                @Override
                public void onQueDingShouHuo(int position) {
                    showDialog(position);
                }

                @Override
                public void onItemClick(int position) {
                    RefundManagerDetails.startActivity(getContext(), adapter.getItem(position));
                }
            });

        }
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                updateData(true);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mDropDownListView, header);
            }
        });
        mDropDownListView.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateData(false);

            }
        });
        ptrFrame.setPullToRefresh(true);
        mDropDownListView.onBottomComplete();
        mDropDownListView.setAdapter(adapter);
        // The first load runs as a refresh, so it asks for page 1 and replaces the rows.
        updateData(true);
    }

    /**
     * isClear chooses the mode: true resets page to 1 and replaces the rows, false advances the
     * page and appends. Example: after the first load and one load-more, page is 2; if the next
     * load-more fails, page drops from 3 back to 2, so the retry asks for 3 again.
     */
    private void updateData(final boolean isClear) {
        if (isClear) {
            page = 1;
        } else {
            page++;
        }

        BaseModel.BaseModelIB bb = new BaseModel.BaseModelIB() {
            @Override
            public void StartOp() {
            }

            @Override
            public void successful(Object sets) {

                // The result arrives as an untyped object; a null or empty list is treated below
                // as the end of the data.
                List<RefundModel> list = (List<RefundModel>) sets;

                if (isClear) {
                    // Only the indicator that started this request is closed: the pull header for
                    // a refresh, the bottom footer for a load-more.
                    ptrFrame.refreshComplete();
                    adapter.setLists(list);
                    mDropDownListView.setAdapter(adapter);
                } else {
                    mDropDownListView.onBottomComplete();
                    adapter.addLists(list);
                }

                // Any non-empty page keeps load-more on, so paging stops only once a request comes
                // back empty.
                if (list != null && list.size() > 0) {
                    mDropDownListView.setHasMore(true);
                } else {
                    mDropDownListView.setHasMore(false);
                }

                // Runs after the adapter is updated, so the row count it checks includes this
                // page.
                updateLoadView();
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                // Undo the page step so the next attempt asks for the same page.
                page--;
                if (isClear) {
                    ptrFrame.refreshComplete();
                } else {
                    mDropDownListView.onBottomComplete();
                }
                updateLoadView();
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }
        };
        // The request carries the current member's key, this tab's status filter and the page.
        new RefundModel().getSellerRefundList(DatasStore.getCurMember().key, order_state, page, bb);
    }

    private void updateLoadView() {
        // The empty view shows whenever the adapter has no rows, including after a failed first
        // load.
        if (adapter != null && adapter.getCount() > 0) {
            loadView.setVisibility(View.GONE);
            mDropDownListView.setVisibility(View.VISIBLE);
        } else {
            loadView.setVisibility(View.VISIBLE);
            mDropDownListView.setVisibility(View.GONE);
            loadView.noData();
        }
    }

    /**
     * Confirms agree (seller_state 2) or refuse (any other value) for the row at index, read when
     * the dialog opens so the callbacks act on that object. The positive button only closes the
     * dialog; the negative button sends the state with the refund id.
     */
    private void showDialog(int index, final int seller_state) {
        final RefundModel info = adapter.getItem(index);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(seller_state == 2 ? "同意退货？" : "拒绝退货？");
        builder.setTitle("系统提示");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(seller_state == 2 ? "同意？" : "拒绝？", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                info.handleRefund(DatasStore.getCurMember().key, info.refund_id, seller_state, new BaseModel.BaseModelIB() {

                    @Override
                    public void successful(Object sets) {
                        ToastUtil.showToast("成功!");
                        // The new state is stored on the row before it is removed and the list
                        // redrawn; a failure leaves the row as it was.
                        info.refund_state = seller_state;
                        adapter.remove(info);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failed(ResultsModel resultsModel) {
                        ToastUtil.showToast("数据失败!" + resultsModel.getErrorMsg());
                    }

                    @Override
                    public void StartOp() {
                        ToastUtil.showToast("数据请求中...");
                    }
                });

                // The dialog closes as soon as the request is sent; the outcome shows only through
                // the callback toasts.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Same dialog layout for confirming receipt: the negative button calls sellerConfirmReceive
     * with the row's refund id and removes the row on success, without changing its refund_state.
     */
    private void showDialog(int index) {
        final RefundModel info = adapter.getItem(index);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("确认收货？");
        builder.setTitle("系统提示");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                info.sellerConfirmReceive(DatasStore.getCurMember().key, info.refund_id, new BaseModel.BaseModelIB() {

                    @Override
                    public void successful(Object sets) {
                        ToastUtil.showToast("成功!");
                        adapter.remove(info);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failed(ResultsModel resultsModel) {
                        ToastUtil.showToast("数据失败!" + resultsModel.getErrorMsg());
                    }

                    @Override
                    public void StartOp() {
                        ToastUtil.showToast("数据请求中...");
                    }
                });
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}

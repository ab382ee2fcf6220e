/*
 * Shows the current member's cart as one StoreItemView per store, keeps a running total and a
 * select-all box in step with them, and lets the user delete or buy the selected goods.
 * getStoreList fetches the cart and rebuilds viewList together with the on-screen list, and it
 * runs on create, on resume and on pull-to-refresh. The title's right text toggles between buy
 * mode and edit mode, and each mode shows its own bottom bar. Delete, purchase and totals all
 * collect their data by asking each StoreItemView in viewList, so viewList must match the views
 * actually shown.
 */
package com.torrato.yiyi.ui.home.shopcart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.DisplayUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.CartModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.model.StoreModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.cart.view.StoreItemView;
import com.torrato.yiyi.ui.home.purchase.SubmitOrderActivity;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;

/**
 * 购物车
 */
public class ShopCartActivity extends BaseActivity {

    /**
     * Kept so the anonymous listeners can pass this activity as a Context.
     */
    private ShopCartActivity activity;

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.cb_cart_all)
    private CheckBox selectAll;

    @ViewInject(R.id.ll_store_list)
    private LinearLayout mStoreList;

    @ViewInject(R.id.sv_store_list)
    private PullToRefreshScrollView mScrollView;

    @ViewInject(R.id.tv_sum)
    private TextView cartSum;

    @ViewInject(R.id.btn_cart_delete)
    private Button mCartDel;

    @ViewInject(R.id.btn_cart_purchase)
    private Button mCartPurchase;

    @ViewInject(R.id.shopcart_buy)
    private LinearLayout shopcart_buy;

    @ViewInject(R.id.shopcart_delete)
    private LinearLayout shopcart_delete;

    /**
     * One entry per store built by getStoreList. The total, the selection and the edit mode are
     * all computed by walking this list.
     */
    private ArrayList<StoreItemView> viewList = new ArrayList<StoreItemView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_fragment_shopcart);
        activity = this;
        ViewUtils.inject(this);
        initView();
        getStoreList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
        getStoreList();
    }


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ShopCartActivity.class);
        context.startActivity(intent);
    }

    /**
     * Resets the screen to buy mode with a zero total and an unchecked select-all box, then wires
     * the listeners. Because onResume calls it too, coming back to the screen drops any edit
     * state.
     */
    private void initView() {
        titleView.setActivityRight(View.VISIBLE);
        titleView.setImageResourceRight(View.GONE);
        i = titleView.setTextRightEdit("编辑全部");
        mCartPurchase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jump2PurchasePage();
            }
        });
        selectAll.setChecked(false);
        selectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pushes the new checkbox state into every store, makes each store recompute its
                // own sum, and then totals them again.
                for (int i = 0; i < viewList.size(); i++) {
                    viewList.get(i).selectAll(selectAll.isChecked());
                    viewList.get(i).setStoreSum();
                }
                cartSum.setText(String.format("¥%.2f", getSumPrice()));
            }
        });
        cartSum.setText(String.format("¥%.2f", 0.0));
        //设置编辑按钮右边的点击事件
        titleView.setOnTextRightEditLisener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The value in i comes from setTextRightEdit; 1 is treated as buy mode, so this
                // branch enters edit mode and the other branch leaves it.
                if (i == 1) {
                    i = titleView.setTextRightEdit("完成");
                    editAll(true);
                    shopcart_buy.setVisibility(View.GONE);
                    shopcart_delete.setVisibility(View.VISIBLE);
                    // The delete button is only wired when edit mode is entered, and its listener
                    // is set again on each toggle.
                    mCartDel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onDeleteSelected();
                        }
                    });
                } else {
                    i = titleView.setTextRightEdit("编辑全部");
                    editAll(false);
                    shopcart_buy.setVisibility(View.VISIBLE);
                    shopcart_delete.setVisibility(View.GONE);
                    mCartPurchase.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            jump2PurchasePage();
                        }
                    });
                }

            }
        });

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getStoreList();
            }
        });
    }

    /**
     * Holds the title's edit state as returned by setTextRightEdit. The field is shared by
     * initView and the edit toggle.
     */
    int i;

    /**
     * 删除所有选中的商品
     */
    private void onDeleteSelected() {
        // Builds a comma-separated list of cart ids, e.g. ids 12 and 15 give "12,15". An empty
        // selection sends no request.
        StringBuilder sb = new StringBuilder();
        ArrayList<CartModel> selectedModel = getSelectedModel();
        if (selectedModel.size() == 0) {
            return;
        }
        for (int i = 0; i < selectedModel.size(); i++) {
            if (sb.length() == 0) {
                sb.append(selectedModel.get(i).cart_id);
            } else {
                sb.append("," + selectedModel.get(i).cart_id);
            }
        }

        // The member key comes from DatasStore. Local views are only updated in the success
        // callback, after the server confirms the delete.
        new CartModel().deleteGoods(DatasStore.getCurMember().key, sb.toString(), new BaseModel.BaseModelIB() {


            @Override
            public void successful(Object obj) {
                dismissdialog();
                onDelete();

            }

            @Override
            public void failed(ResultsModel rm) {
                dismissdialog();
                ToastUtil.showToast("删除失败：" + rm.getErrorMsg());
            }

            @Override
            public void StartOp() {
                showDialog("正在删除。。");
            }
        });

    }

    /**
     * 删除选中的商品并移除已空的店铺
     */
    private void onDelete() {
        // First every store drops its selected rows. After that, stores left empty are taken off
        // the screen.
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).deleteSelected();
        }
        for (int j = 0; j < viewList.size(); j++) {
            StoreItemView mView = viewList.get(j);
            if (mView.isEmpty()) {
                removeItem(mView);
            }
        }
        // The total is computed again from the remaining stores, and select-all is cleared because
        // the deleted items were the selected ones.
        cartSum.setText(String.format("¥%.2f", getSumPrice()));
        selectAll.setChecked(false);
    }

    /**
     * 获取购物车列表
     */
    private void getStoreList() {
        // Requests the member's cart. StartOp shows a loading dialog, and both callbacks close it
        // and end the pull-to-refresh.
        final MemberModel memberModel = DatasStore.getCurMember();

        StoreModel storeModel = new StoreModel();
        storeModel.getCartList(memberModel.key, new BaseModel.BaseModelIB() {

            @Override
            public void successful(Object obj) {
                // 购物车加载出来关闭下拉刷新
                mScrollView.onRefreshComplete();
                dismissdialog();
                // A null or non-list result returns early and leaves the views already shown in
                // place.
                if (obj == null || !(obj instanceof ArrayList<?>)) {
                    return;
                }
                // The old views and viewList are cleared together so they stay index-for-index in
                // step with the new store list.
                mStoreList.removeAllViews();
                viewList.clear();
                ArrayList<StoreModel> list = (ArrayList<StoreModel>) obj;
                for (int i = 0; i < list.size(); i++) {
                    final StoreItemView storeView = new StoreItemView(activity, list.get(i));
                    viewList.add(storeView);
                    // Each store reports back through this listener: sum changes refresh the
                    // total, check changes refresh select-all, and an emptied store is removed.
                    storeView.setStoreListener(new StoreItemView.StoreListener() {

                        @Override
                        public void onStoreSumChanged() {
                            cartSum.setText(String.format("¥%.2f", getSumPrice()));
                        }

                        @Override
                        public void onStoreChecked() {
                            int count = 0;
                            for (int j = 0; j < viewList.size(); j++) {
                                StoreItemView view = viewList.get(j);
                                if (view.isChecked()) {
                                    count++;
                                }
                            }
                            // Select-all is checked only when every store is checked. With no
                            // stores, count and size are both 0, so it becomes checked.
                            if (count == viewList.size()) {
                                selectAll.setChecked(true);
                            } else {
                                selectAll.setChecked(false);
                            }
                        }

                        @Override
                        public void onDeleteAll() {
                            // Unlike onDelete, this removes the store from viewList as well as
                            // from the screen.
                            viewList.remove(storeView);
                            removeItem(storeView);
                        }
                    });
                    mStoreList.addView(storeView.getInstance());
                }
                // A blank view 48dp high is appended after the last store.
                View view = new View(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(activity, 48));
                view.setLayoutParams(params);
                mStoreList.addView(view);
            }

            @Override
            public void failed(ResultsModel rlt) {
                mScrollView.onRefreshComplete();
                dismissdialog();
                ToastUtil.showToast(rlt.getErrorMsg());

            }

            @Override
            public void StartOp() {
                showDialog("购物车加载中。。");
            }
        });
    }

    /**
     * Sends the selected goods to SubmitOrderActivity as "cartId|count" pairs joined by commas,
     * e.g. "12|2,15|1", with ifCart set to 1. When nothing is selected it returns without starting
     * anything.
     */
    private void jump2PurchasePage() {
        Intent intent = new Intent(activity, SubmitOrderActivity.class);
        StringBuilder sb = new StringBuilder();
        ArrayList<CartModel> cartList = getSelectedModel();
        if (cartList.size() > 0) {
            for (int i = 0; i < cartList.size(); i++) {
                CartModel cartModel = cartList.get(i);
                if (sb.length() == 0) {
                    sb.append(cartModel.cart_id + "|" + cartModel.goods_num);
                } else {
                    sb.append("," + cartModel.cart_id + "|" + cartModel.goods_num);
                }
            }
            intent.putExtra("goodsJson", sb.toString());
            intent.putExtra("ifCart", 1);
        } else {
            return;
        }
        startActivity(intent);
    }

    /**
     * Merges the selected CartModels of every store in viewList order.
     */
    private ArrayList<CartModel> getSelectedModel() {
        ArrayList<CartModel> cmList = new ArrayList<CartModel>();
        for (int i = 0; i < viewList.size(); i++) {
            StoreItemView storeItemView = viewList.get(i);
            ArrayList<CartModel> selectedModel = storeItemView.getSelectedModel();
            cmList.addAll(selectedModel);
        }
        return cmList;
    }

    /**
     * Only detaches the store's view from the layout; viewList is left unchanged.
     */
    private void removeItem(StoreItemView view) {
        mStoreList.removeView(view.getInstance());
    }

    /**
     * Turns each store's edit state on or off and shows or hides its edit button to match.
     */
    private void editAll(boolean state) {
        for (int j = 0; j < viewList.size(); j++) {
            StoreItemView storeItemView = viewList.get(j);
            storeItemView.editAll(state);
            storeItemView.setEditBtnVisibility(state);
        }
    }

    /**
     * Adds up each store's own sum. For example, stores at 12.5 and 3 give 15.5, which the callers
     * format as "¥15.50".
     */
    private double getSumPrice() {
        double sum = 0;
        for (int j = 0; j < viewList.size(); j++) {
            StoreItemView storeItemView = viewList.get(j);
            sum = sum + storeItemView.getStoreSum();
        }
        return sum;
    }

}

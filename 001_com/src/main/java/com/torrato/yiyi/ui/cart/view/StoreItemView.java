/*
 * Builds and manages one store's block in the shopping cart. The constructor inflates the layout,
 * injects the annotated widgets and creates one CartItemView per entry of the store model's cart
 * list. These rows are kept in ViewList in the same order as they are added to mCartList. Row
 * callbacks recompute the store total, keep the store checkbox in step with whether every row is
 * selected, and forward changes to the optional StoreListener. Deleting one row calls the server
 * first and removes the row only on success. selectAll, editAll and deleteSelected let the owning
 * screen drive all rows at once.
 */
package com.torrato.yiyi.ui.cart.view;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.DisplayUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.LoadingProgressDialog;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.CartModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.model.StoreModel;
import com.torrato.yiyi.system.DatasStore;

import java.util.ArrayList;

/**
 * 店铺项目
 *
 */
public class StoreItemView {
    /**
     * Filled by ViewUtils.inject from the inflated layout; every widget field stays null until
     * initView has run, which the constructor does before returning.
     */
    @ViewInject(R.id.iv_store_icon)
    public ImageView mStoreIconIv;
    @ViewInject(R.id.tv_store_name)
    public TextView mStoreNameTv;
    @ViewInject(R.id.tv_store_promotio)
    public TextView mStorePromotioTv;
    @ViewInject(R.id.tv_store_edit)
    public CheckedTextView mStoreEditTv;
    @ViewInject(R.id.ll_cart_list)
    public LinearLayout mCartList;
    @ViewInject(R.id.tv_store_sum)
    public TextView mStoreSumTv;
    @ViewInject(R.id.cb_store)
    public CheckBox mStoreCb;
    @ViewInject(R.id.ll_store)
    public LinearLayout mStoreLL;

    /**
     * One entry per visible cart row, in display order. Totals, selection counts and the emptiness
     * check all read this list, so it must change together with the children of mCartList.
     */
    private ArrayList<CartItemView> ViewList;

    private Activity activity;

    private StoreModel model;

    /**
     * Created lazily on the first showDialog call and then reused for every later message.
     */
    private LoadingProgressDialog dialog;
    /**
     * Root of the inflated store layout, handed out by getInstance for the caller to attach.
     */
    private View rootView;

    public StoreItemView(Activity activity, StoreModel model) {
        this.model = model;
        this.activity = activity;
        // Inflation and widget setup happen eagerly here, so the view and all its rows exist as
        // soon as the object is built.
        initView();
    }

    private View initView() {
        rootView = View.inflate(activity, R.layout.tht_cart_store_item, null);
        // Injection must come before initWidget, which dereferences the injected widgets.
        ViewUtils.inject(this, rootView);

        initWidget();
        return rootView;
    }

    private void initWidget() {

        mStoreNameTv.setText(model.store_name);

        Picasso.with(activity)
                .load(model.store_avatar)
                .placeholder(R.drawable.tht_ic_pic_normal)
                .error(R.drawable.tht_image_download_failure)
                .into(mStoreIconIv);

        //注释：获取产品列表
        ArrayList<CartModel> cartList = model.cart_list;

        // With an empty cart_list no rows are added and the total below shows 0.00.
        ViewList = new ArrayList<>();

        // One LayoutParams instance is shared by every row: full width, content height, and a 2 dp
        // bottom gap converted to pixels for the screen density.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DisplayUtil.dip2px(activity, 2);

        for (int i = 0; i < cartList.size(); i++) {
            // Declared final so the listener and the delete callbacks below can refer to the exact
            // row they belong to.
            final CartItemView cartView = new CartItemView(activity,
                    cartList.get(i));

            ViewList.add(cartView);

            cartView.setCartListener(new CartItemView.CartListener() {

                @Override
                public void onCartChecked() {
                    // Recomputes the total from all rows. For example, rows summing to 10 and 5.5
                    // give the text 店铺合计：15.50元.
                    mStoreSumTv.setText(String.format("店铺合计：%.2f元",
                            getStoreSum()));
                    // The store checkbox is ticked only when every row is selected; a single
                    // unselected row clears it.
                    if (getSelectedView().size() == ViewList.size()) {
                        mStoreCb.setChecked(true);
                    } else {
                        mStoreCb.setChecked(false);
                    }
                    if (listener != null) {
                        listener.onStoreChecked();
                        listener.onStoreSumChanged();
                    }
                }

                @Override
                public void onCartEdit() {
                    // Editing a row can change its amount, so only the total is refreshed and the
                    // selection state is left alone.
                    mStoreSumTv.setText(String.format("店铺合计：%.2f元",
                            getStoreSum()));
                    if (listener != null) {
                        listener.onStoreSumChanged();
                    }
                }

                @Override
                public void onCartClicked(CartModel model) {

                }

                @Override
                public void onDelete(boolean isChecked, CartModel model) {
                    // The current member's key and this row's cart id are sent. On failure the row
                    // stays and the server's error message is toasted.
                    new CartModel().deleteGoods(DatasStore.getCurMember().key, String.valueOf(model.cart_id), new BaseModel.BaseModelIB() {
                        @Override
                        public void StartOp() {
                            showDialog("正在删除。。");
                        }

                        @Override
                        public void failed(ResultsModel state) {
                            dismissdialog();
                            ToastUtil.showToast("删除失败：" + state.getErrorMsg());
                        }

                        @Override
                        public void successful(Object obj) {
                            dismissdialog();
                            // Resolves to the two-argument helper below, not to this callback, and
                            // passes on the selection state the row reported.
                            onDelete(cartView, isChecked);
                        }
                    });
                }

                private void onDelete(CartItemView cartView, boolean isChecked) {
                    // The list and the container both drop the row so they stay in step.
                    ViewList.remove(cartView);
                    mCartList.removeView(cartView.getInstance());

                    // A selected row counted toward the total, so the total is refreshed. If the
                    // store is now empty, the listener is told instead.
                    if (isChecked) {
                        if (ViewList.size() == 0) {
                            if (listener != null) {
                                listener.onDeleteAll();
                            }
                        } else {
                            mStoreSumTv.setText(String.format("店铺合计：%.2f元",
                                    getStoreSum()));
                        }
                        if (listener != null) {
                            listener.onStoreSumChanged();
                        }
                    } else {
                        if (ViewList.size() == 0) {
                            if (listener != null) {
                                listener.onDeleteAll();
                            }
                        } else {
                            // Removing an unselected row can leave only selected rows, for example
                            // one selected row out of two, so the store checkbox is ticked and the
                            // listener notified.
                            if (getSelectedView().size() == ViewList.size()) {
                                mStoreCb.setChecked(true);
                                if (listener != null) {
                                    listener.onStoreChecked();
                                }
                            }
                        }
                    }
                }
            });

            View mView = cartView.getInstance();
            mView.setLayoutParams(params);
            mCartList.addView(mView);
        }

        mStoreSumTv.setText(String.format("店铺合计：%.2f元", getStoreSum()));

        //注释：显示活动
        if (model.mansong_rule_list != null && model.mansong_rule_list.size() > 0) {
            mStorePromotioTv.setText("满300送88");
            mStorePromotioTv.setVisibility(View.VISIBLE);
        } else {
            // The free_freight_list text is used only when mansong_rule_list is null or empty.
            // With neither, the label is removed from the layout.
            if (model.free_freight_list != null && !model.free_freight_list.isEmpty()) {
                mStorePromotioTv.setText(model.free_freight_list);
                mStorePromotioTv.setVisibility(View.VISIBLE);
            } else {
                mStorePromotioTv.setVisibility(View.GONE);
            }
        }

        mStoreEditTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // toggle flips the state first, so isChecked below already reflects the new mode.
                mStoreEditTv.toggle();
                if (mStoreEditTv.isChecked()) {
                    mStoreEditTv.setText("完成");
                    // editAll sets the same state and label again and pushes the mode to every
                    // row.
                    editAll(true);
                } else {
                    mStoreEditTv.setText("编辑");
                    editAll(false);
                }
            }
        });

        mStoreLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        mStoreCb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // By the time onClick runs, the CheckBox has already toggled itself, so its new
                // state is pushed to every row before the total is refreshed.
                selectAll(mStoreCb.isChecked());
                setStoreSum();
                if (listener != null) {
                    listener.onStoreSumChanged();
                    listener.onStoreChecked();
                }
            }
        });
    }

    private StoreListener listener;

    public interface StoreListener {

        /**
         * 选择状态改变
         */
        void onStoreChecked();

        /**
         * 合计改变
         */
        void onStoreSumChanged();

        /**
         * 店铺已空
         */
        void onDeleteAll();
    }

    public void setStoreListener(StoreListener listener) {
        this.listener = listener;
    }

    public View getInstance() {
        return this.rootView;
    }

    /**
     * Adds each row's getCartSum over the whole list; returns 0 when the store has no rows.
     */
    public double getStoreSum() {
        double sum = 0;
        for (int i = 0; i < ViewList.size(); i++) {
            sum += ViewList.get(i).getCartSum();
        }
        return sum;
    }

    /**
     * 选择所有产品
     */
    public void selectAll(boolean state) {
        mStoreCb.setChecked(state);
        for (int i = 0; i < ViewList.size(); i++) {
            ViewList.get(i).setChecked(state);
        }
    }

    /**
     * 所有进入编辑状态
     */
    public void editAll(boolean state) {
        mStoreEditTv.setChecked(state);
        if (mStoreEditTv.isChecked()) {
            mStoreEditTv.setText("完成");
        } else {
            mStoreEditTv.setText("编辑");
        }
        for (int i = 0; i < ViewList.size(); i++) {
            ViewList.get(i).setEdit(state);
        }
    }

    /**
     * 删除所选项目
     */
    public void deleteSelected() {
        // Removes the selected rows from the list and the container only. It makes no server call,
        // does not refresh the total and does not notify the listener, so callers needing those
        // must follow up, for example with setStoreSum.
        ArrayList<CartItemView> mList = getSelectedView();
        ViewList.removeAll(mList);
        for (int i = 0; i < mList.size(); i++) {
            mCartList.removeView(mList.get(i).getInstance());
        }
    }

    /**
     * Collects the models of the selected rows in display order; an empty list means nothing is
     * selected.
     */
    public ArrayList<CartModel> getSelectedModel() {
        ArrayList<CartModel> list = new ArrayList<>();
        for (int i = 0; i < ViewList.size(); i++) {
            CartItemView mFragment = ViewList.get(i);
            if (mFragment.isChecked()) {
                list.add(mFragment.getCartModel());
            }
        }
        return list;
    }

    public ArrayList<CartItemView> getSelectedView() {
        ArrayList<CartItemView> list = new ArrayList<>();
        for (int i = 0; i < ViewList.size(); i++) {
            CartItemView mFragment = ViewList.get(i);
            if (mFragment.isChecked()) {
                list.add(mFragment);
            }
        }
        return list;
    }

    public boolean isChecked() {
        return mStoreCb.isChecked();
    }

    public boolean isEmpty() {
        return ViewList.size() == 0;
    }

    /**
     * A true argument hides the edit button and false shows it.
     */
    public void setEditBtnVisibility(boolean state) {
        if (state) {
            mStoreEditTv.setVisibility(View.GONE);
        } else {
            mStoreEditTv.setVisibility(View.VISIBLE);
        }
    }

    public void setStoreSum() {
        mStoreSumTv.setText(String.format("店铺合计：%.2f元", getStoreSum()));
    }


    /**
     * 显示dialog
     */
    protected void showDialog(String msg) {
        // Skipped while the activity is finishing, so no dialog is attached to a closing screen.
        if (activity.isFinishing()) return;
        if (dialog == null) dialog = new LoadingProgressDialog(activity, msg);
        // The constructor's message is replaced here anyway, so later calls change the text of the
        // same reused dialog.
        dialog.setMessage(msg);
        if (!dialog.isShowing()) dialog.show();
    }

    protected void showDialog() {
        showDialog("正在加载");
    }

    /**
     * dismiss dialog
     */
    protected void dismissdialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}

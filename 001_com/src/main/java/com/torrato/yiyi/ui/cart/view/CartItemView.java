/*
 * Builds and drives one cart row. The constructor inflates either the suit layout or the
 * single-goods layout depending on isMutiView, injects the annotated views, fills them from the
 * CartModel and wires clicks to the CartListener. Plus and minus buttons go through editNum, which
 * sends the new quantity to the server and, only on success, updates model.goods_num and the
 * labels in onEdit. The owning screen takes the row through getInstance, reads isChecked and
 * getCartSum, and toggles selection and edit mode with setChecked and setEdit. Clicks are ignored
 * until setCartListener has been called.
 */
package com.torrato.yiyi.ui.cart.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.AutomatchListView;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.LoadingProgressDialog;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.CartModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.GoodsSpec;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.cart.adapter.SuitListAdapter;

import java.util.ArrayList;

public class CartItemView {
    
    @ViewInject(R.id.rl_single_item)
    public RelativeLayout mSingleItem;
    
    @ViewInject(R.id.cb_goods)
    public CheckBox mGoodsCB;
    @ViewInject(R.id.iv_goods)
    public ImageView mGoodsImgIV;
    @ViewInject(R.id.tv_goods_name)
    public TextView mGoodsNameTV;
    @ViewInject(R.id.tv_goods_spec)
    public TextView mGoodsSpecTV;
    @ViewInject(R.id.tv_goods_promotio)
    public TextView mGoodsPromotioTV;
    @ViewInject(R.id.ll_gift)
    public LinearLayout mGiftLL;
    @ViewInject(R.id.tv_goods_price)
    public TextView mGoodsPriceTV;
    @ViewInject(R.id.tv_goods_num)
    public TextView mGoodsNumTV;
    
    @ViewInject(R.id.rl_goods_info)
    public RelativeLayout mGoodsInfo;
    @ViewInject(R.id.ll_goods_edit)
    public LinearLayout mGoodsEdit;
    @ViewInject(R.id.ib_goods_minus)
    public Button mGoodsMinusIB;
    @ViewInject(R.id.tv_goods_num_edit)
    public TextView mGoodsEditNumTV;
    @ViewInject(R.id.ib_goods_add)
    public Button mGoodsAddIB;
    @ViewInject(R.id.btn_goods_del)
    public Button mGoodsDelBtn;
    
    @ViewInject(R.id.cb_multi_goods)
    public CheckBox mSuitCB;
    @ViewInject(R.id.tv_suit_desc)
    public TextView mSuitDescTV;
    @ViewInject(R.id.tv_suit_name)
    public TextView mSuitNameTV;
    @ViewInject(R.id.tv_suit_num)
    public TextView mSuitNum;
    @ViewInject(R.id.lv_multi_goods)
    public AutomatchListView mGoodsListView;
    @ViewInject(R.id.ll_suit_edit)
    public LinearLayout mSuitEdit;
    @ViewInject(R.id.ib_suit_minus)
    public Button mSuitMinusIB;
    @ViewInject(R.id.tv_suit_edit_num)
    public TextView mSuitNumTV;
    @ViewInject(R.id.ib_suit_add)
    public Button mSuitAddIB;
    @ViewInject(R.id.tv_suit_del)
    public TextView mSuitDelTV;
    
    /**
     * Root of the inflated row, returned by getInstance.
     */
    private View rootView;
    /**
     * Operation codes passed from the buttons through editNum to onEdit.
     */
    private final int EDIT_ADD = 1;
    private final int EDIT_MINUS = 0;
    private CartModel model;
    private Activity activity;
    private CartListener listener;
    /**
     * Created by the first showDialog call and reused afterwards.
     */
    private LoadingProgressDialog dialog;
    
    public CartItemView(Activity activity, CartModel model) {
        this.model = model;
        this.activity = activity;
        initView();
    }
    
    /**
     * Inflation must come before ViewUtils.inject, and injection before the fill methods, because
     * they read the injected fields.
     */
    private View initView() {
        this.rootView = null;
        if (isMutiView()) {
            rootView = View.inflate(this.activity, R.layout.tht_cart_multi_goods_item, null);
        } else {
            rootView = View.inflate(this.activity, R.layout.tht_cart_single_goods_item, null);
        }
        ViewUtils.inject(this, rootView);
        if (isMutiView()) {
            initMultiView(model);
        } else {
            initSingleView(model);
        }
        return rootView;
    }
    
    private void initMultiView(final CartModel model) {
        mSuitNameTV.setText(String.format("优惠套装："));
        mSuitDescTV.setText(String.format("优惠套装，单套直降¥%s", model.down_price));
        
        // The quantity is shown twice: as "×n" beside the suit and as the bare number in the edit
        // bar; onEdit keeps both in step.
        mSuitNum.setText("×" + model.goods_num);
        mSuitNumTV.setText(String.valueOf(model.goods_num));
        
        ArrayList<GoodsModel> bl_goods_list = model.bl_goods_list;
        // Each goods of the suit becomes a row of the nested list.
        SuitListAdapter suitAdapter = new SuitListAdapter(this.activity, bl_goods_list);
        mGoodsListView.setAdapter(suitAdapter);
        
        mSuitCB.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only notifies; the checked state itself is read later through isChecked.
                if (listener != null) listener.onCartChecked();
            }
        });
        
        mSuitMinusIB.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                editNum(EDIT_MINUS, true);
            }
        });
        
        mSuitAddIB.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                editNum(EDIT_ADD, true);
            }
        });
        
        mSuitDelTV.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // Reports the row's current checked state together with the model.
                if (listener != null) listener.onDelete(isChecked(), model);
            }
        });
    }
    
    private void initSingleView(final CartModel model) {
        Picasso.with(this.activity).load(model.goods_image_url).placeholder(R.drawable.tht_ic_pic_normal)
                .error(R.drawable.tht_image_download_failure).into(mGoodsImgIV);
        mGoodsNameTV.setText(model.goods_name);
        
        // The spec label is shown only when the model has a spec list; e.g. one spec size:M shows
        // "size:M".
        if (model.spec_name != null) {
            StringBuilder sb = new StringBuilder();
            for (GoodsSpec spec : model.spec_name) {
                if (sb.length() > 0) {
                    sb.append(";" + spec.spec_name + ":" + spec.spec_value_name);
                } else {
                    sb.append(spec.spec_name + ":" + spec.spec_value_name);
                }
            }
            mGoodsSpecTV.setText(sb.toString());
            mGoodsSpecTV.setVisibility(View.VISIBLE);
        } else {
            mGoodsSpecTV.setVisibility(View.GONE);
        }
        
        // xianshi_info takes precedence over groupbuy_info when both are set; with neither, the
        // promotion label is hidden. Example: lower_limit 100 and down_price 10 show
        // "限时折扣：满100减10".
        if (model.xianshi_info != null) {
            mGoodsPromotioTV.setText("限时折扣：满" + model.xianshi_info.lower_limit + "减" + model.xianshi_info.down_price);
            mGoodsPromotioTV.setVisibility(View.VISIBLE);
        } else if (model.groupbuy_info != null) {
            mGoodsPromotioTV.setText("抢购");
            mGoodsPromotioTV.setTextColor(Color.RED);
            mGoodsPromotioTV.setVisibility(View.VISIBLE);
        } else {
            mGoodsPromotioTV.setVisibility(View.GONE);
        }
        
        // The gift section is only shown or hidden here; its content is not filled.
        if (model.gift_list != null && model.gift_list.size() > 0) {
            mGiftLL.setVisibility(View.VISIBLE);
        } else {
            mGiftLL.setVisibility(View.GONE);
        }
        
        mGoodsPriceTV.setText(String.format("¥%s", model.goods_price));
        mGoodsNumTV.setText(String.format("×%s", model.goods_num));
        mGoodsEditNumTV.setText(String.valueOf(model.goods_num));
        
        mGoodsCB.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCartChecked();
            }
        });
        
        mGoodsMinusIB.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                editNum(EDIT_MINUS, false);
            }
        });
        
        mGoodsAddIB.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                editNum(EDIT_ADD, false);
            }
        });
        
        mGoodsDelBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onDelete(isChecked(), model);
            }
        });
        
        // Only the single layout reports row taps, through onCartClicked.
        mSingleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onCartClicked(model);
            }
        });
        
    }
    
    private void editNum(final int type, final boolean isSuit) {
        
        // The new quantity is derived from the current model value, e.g. goods_num 2 sends 3 for
        // add and 1 for minus; no lower bound is applied here.
        int quantity = 0;
        switch (type) {
            case EDIT_ADD:
                quantity = model.goods_num + 1;
                break;
            case EDIT_MINUS:
                quantity = model.goods_num - 1;
                break;
            default:
                break;
        }
        // The request uses the current member's key from DatasStore; model.goods_num stays
        // unchanged until successful runs, so the labels keep the old value if the server rejects
        // the update.
        new CartModel().updateCartNum(DatasStore.getCurMember().key, model.cart_id, model.goods_id,
                quantity, new BaseModel.BaseModelIB() {
                    
                    @Override
                    public void successful(Object tag) {
                        CartItemView.this.dismissdialog();
                        CartItemView.this.onEdit(type, isSuit);
                    }
                    
                    @Override
                    public void failed(ResultsModel resultsModel) {
                        CartItemView.this.dismissdialog();
                        ToastUtil.showToast(resultsModel.getErrorMsg());
                    }
                    
                    @Override
                    public void StartOp() {
                        // StartOp shows the progress dialog; both outcome callbacks dismiss it.
                        CartItemView.this.showDialog("正在提交。。");
                        
                    }
                });
    }
    
    /**
     * Repeats the same ±1 on the local model rather than reading a value back from the server,
     * then refreshes the labels of whichever layout is in use.
     */
    private void onEdit(int type, boolean isSuit) {
        if (isSuit) {
            if (type == EDIT_ADD) {
                model.goods_num += 1;
            } else {
                model.goods_num -= 1;
            }
            mSuitNum.setText("×" + model.goods_num);
            mSuitNumTV.setText(String.valueOf(model.goods_num));
            // onCartEdit fires only for a checked row, since only checked rows count toward
            // getCartSum.
            if (mSuitCB.isChecked() && listener != null) listener.onCartEdit();
        } else {
            if (type == EDIT_ADD) {
                model.goods_num += 1;
            } else {
                model.goods_num -= 1;
            }
            mGoodsNumTV.setText("×" + model.goods_num);
            mGoodsEditNumTV.setText(String.valueOf(model.goods_num));
            if (mGoodsCB.isChecked() && listener != null) listener.onCartEdit();
        }
    }
    
    private boolean isMutiView() {
        // A row is a suit only when bl_id is positive and the suit has at least one goods; this is
        // re-evaluated from the model on every call.
        return model.bl_id > 0 && model.bl_goods_list != null && model.bl_goods_list.size() > 0;
    }
    
    public View getInstance() {
        return rootView;
    }
    
    public CartModel getCartModel() {
        return model;
    }
    
    public double getCartSum() {
        // Example: goods_num 3 and goods_price 12.5 give 37.5, and an unchecked row gives 0; suit
        // rows use the same model.goods_price.
        return isChecked() ? model.goods_num * model.goods_price.doubleValue() : 0d;
    }
    
    public boolean isChecked() {
        return isMutiView() ? mSuitCB.isChecked() : mGoodsCB.isChecked();
    }
    
    public void setChecked(boolean state) {
        if (isMutiView()) {
            mSuitCB.setChecked(state);
        } else {
            mGoodsCB.setChecked(state);
        }
    }
    
    public void setEdit(boolean state) {
        // In single mode the info panel and the edit panel swap; in suit mode only the edit bar is
        // toggled.
        int visibility = state ? View.VISIBLE : View.GONE;
        if (isMutiView()) {
            mSuitEdit.setVisibility(visibility);
        } else {
            mGoodsInfo.setVisibility(state ? View.GONE : View.VISIBLE);
            mGoodsEdit.setVisibility(visibility);
        }
    }
    
    public void setCartListener(CartListener listener) {
        this.listener = listener;
    }
    
    protected void showDialog(String msg) {
        // No dialog is shown once the activity is finishing.
        if (!this.activity.isFinishing()) {
            if (dialog == null) {
                this.dialog = new LoadingProgressDialog(this.activity, msg);
            }
            // The message is set on every call, so a reused dialog shows the latest text.
            this.dialog.setMessage(msg);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }
    
    protected void showDialog() {
        showDialog("正在加载");
    }
    
    protected void dismissdialog() {
        // Does nothing when no dialog exists yet or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    
    /**
     * Callbacks from a row to its screen; onCartEdit follows a confirmed quantity change of a
     * checked row, and onDelete carries the row's checked state.
     */
    public interface CartListener {
        
        public void onCartChecked();
        
        public void onCartEdit();
        
        public void onDelete(boolean isChecked, CartModel model);

        public void onCartClicked(CartModel model);
        
    }
    
}

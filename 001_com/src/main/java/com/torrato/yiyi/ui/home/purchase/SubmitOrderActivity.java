/*
 * Builds the checkout screen for a cart or a direct purchase: it loads a pre-order from the
 * server, then fetches freight for the chosen address, and only after that knows the order sum.
 * The payable amount is derived from three inputs the user can change (address via freight, typed
 * balance, chosen voucher), and every change funnels through calcuTotalPrice and getSum.
 * Submitting validates the address and payment choice, fills one PayModel request, and on success
 * either treats the order as paid, sends the user to the order list, or starts a payment channel.
 * Child screens report back through onActivityResult by request code.
 */
package com.torrato.yiyi.ui.home.purchase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.AutomatchListView;
import com.torrato.yiyi.common.framework.AliPayHelper;
import com.torrato.yiyi.common.framework.UnionPaySingleton;
import com.torrato.yiyi.common.framework.WeiXinSingleton;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.AddressModel;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.CartModel;
import com.torrato.yiyi.model.FreightModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.OrderModel;
import com.torrato.yiyi.model.PayModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.model.StoreModel;
import com.torrato.yiyi.model.VoucherModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.home.PayTypeActivity;
import com.torrato.yiyi.ui.home.purchase.adapter.PreOrderListViewAdapter;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.ShoppingVouchersActivity;
import com.torrato.yiyi.ui.mine.login.UserAddressActivity;
import com.torrato.yiyi.ui.mine.order.OrderHomeActivity;

import java.util.ArrayList;

/**
 * Holds the pre-order, the chosen address, voucher and payment method as fields that the async
 * callbacks and onActivityResult update in place.
 */
public class SubmitOrderActivity extends BaseActivity {

    /**
     * Request code for the payment-method picker; onActivityResult matches returned results
     * against this same constant.
     */
    private static final int CHOOSE_PAYMENT = 0x28b;

    private AutomatchListView oderList;//商品列表
    private TextView tv_nickname;//收货人
    private TextView tv_phone;//收货手机号
    private TextView textView1;
    private TextView kyyeTV;
    private TextView tv_need_to_pay;//金额
    private Button btn_submit;
    private LinearLayout yuerLayout;
    private LinearLayout mPayPsw;
    private TextView TextView01;
    private EditText payPWDET;
    private EditText mBalance;
    /**
     * Goods totals plus freight across all stores, assigned only when getFreight succeeds, so it
     * stays 0 until freight for some address has arrived.
     */
    double orderSum;
    private RelativeLayout addressLiner;
    private TextView tv_explain;
    private LinearLayout LinearLayout01;
    /**
     * Overwritten by every getPreFee call with the last parsed balance, or 0 when parsing fails.
     */
    private Double yuer;
    private String cart_id;
    private MemberModel curmMemberModel;
    private int ifCart;
    /**
     * Payment method returned by PayTypeActivity; null until the user picks one, and that null
     * drives both checkParas and jump2PaymentWith.
     */
    private PayModel paymentModel;
    /**
     * Request body reused across submit attempts; postOrder overwrites its fields each time rather
     * than creating a new one.
     */
    private PayModel mPayModel;
    private double totalFee;
    private AddressModel curAddressModel;
    private OrderModel preOrderModel;
    private View voucherView;
    private TextView voucherState;
    /**
     * Selected voucher, null when none has been chosen; getSum subtracts its price and postOrder
     * encodes it.
     */
    private VoucherModel voucherModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tht_purchase_submit_order);
        // Must run before initWidget: initkyyeTV reads curmMemberModel, which InintDatas sets, to
        // decide whether the balance row is shown.
        InintDatas();
        initWidget();
        initEvent();
        // Starts the pre-order request, whose success chains into getFreight and then
        // getVoucherInfo.
        DoMainAffair();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 0: {
                // -1 is Activity.RESULT_OK, so a cancelled address pick leaves the current address
                // untouched.
                if (data != null && resultCode == -1) {

                    String addressJson = data.getStringExtra("addressJson");
                    AddressModel addressModel = (AddressModel) new AddressModel().fromJson(addressJson);
                    setCurAddressModel(addressModel);
                    // Changing the address re-fetches freight, which recomputes orderSum, the
                    // displayed price and the voucher list; preOrderModel must already be loaded
                    // here.
                    getFreight(DatasStore.getCurMember().key, preOrderModel.freight_hash, addressModel.city_id, addressModel.area_id, preOrderModel.store_cart_list);
                }
            }
            break;
            case 511://选择代金券
                if (data != null && resultCode == -1) {
                    voucherModel = (VoucherModel) new VoucherModel().fromJson(data.getStringExtra("voucher"));
                    voucherState.setText(String.format("%.2f元代金券", voucherModel.voucher_price));
                    // The voucher lowers the payable sum, so the displayed amount is refreshed
                    // right away.
                    calcuTotalPrice();
                }
                break;
            case CHOOSE_PAYMENT:
                if (data != null && resultCode == -1) {
                    // The picker returns a serialized PayModel under "info"; only its payment_name
                    // is shown, while payment_code is read later at payment time.
                    paymentModel = (PayModel) data.getSerializableExtra("info");
                    TextView01.setText(paymentModel.payment_name);
                }
                break;
        }
        // Runs after the switch for every request code, so any returned intent carrying a
        // "pay_result" extra produces the result dialog.
        if (null != data) {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                String result = "";// 支付结果信息
                String payResult = bundle.getString("pay_result");
                // Only the three known values get a message; any other value still shows the
                // dialog, and confirming it always closes this screen and opens the order list.
                if (null != payResult) {
                    if (payResult.equalsIgnoreCase("success"))
                        result = "支付成功！";
                    else if (payResult.equalsIgnoreCase("fail"))
                        result = "支付失败！";
                    else if (payResult.equalsIgnoreCase("cancel"))
                        result = "用户取消了支付";
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("支付结果通知");
                    builder.setMessage(result);
                    builder.setInverseBackgroundForced(true);
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ActivityStack.getInstance().finish(SubmitOrderActivity.this);
                            Intent intent = new Intent(SubmitOrderActivity.this, OrderHomeActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.create().show();
                }
            }
        }

    }


    /**
     * The cart identifier comes in under the "goodsJson" extra; ifCart defaults to 0 when the
     * caller omits it, and both are sent unchanged to the pre-order and submit requests.
     */
    private void InintDatas() {
        Intent intent = this.getIntent();
        this.cart_id = intent.getStringExtra("goodsJson");
        this.ifCart = intent.getIntExtra("ifCart", 0);
        // At this point no views are bound yet, which is why setCurmMemberModel looks up kyyeTV
        // itself.
        this.setCurmMemberModel(DatasStore.getCurMember());
        mPayModel = new PayModel();
    }

    private void initWidget() {
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        textView1 = (TextView) findViewById(R.id.textView1);
        addressLiner = (RelativeLayout) findViewById(R.id.addressLiner);
        initkyyeTV();
        initVoucher();
        TextView01 = (TextView) findViewById(R.id.TextView01);
        LinearLayout01 = (LinearLayout) findViewById(R.id.LinearLayout01);
        payPWDET = (EditText) findViewById(R.id.payPWDET);
        tv_need_to_pay = (TextView) findViewById(R.id.tv_need_to_pay);
        tv_explain = (TextView) findViewById(R.id.tv_explain_price);
        oderList = (AutomatchListView) findViewById(R.id.lv_order_list);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    private void initVoucher() {
        voucherView = findViewById(R.id.voucher);
        voucherState = (TextView) findViewById(R.id.voucher_state);
        voucherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current payable sum, so the voucher screen receives the amount as it
                // stands after balance and any earlier voucher.
                ShoppingVouchersActivity.startActivity(SubmitOrderActivity.this, 1, getSum());
            }
        });
    }

    private void initkyyeTV() {
        yuerLayout = (LinearLayout) findViewById(R.id.yuerLayout);
        // 使用余额
        mBalance = (EditText) findViewById(R.id.et_use_balance);
        // 支付密码
        mPayPsw = (LinearLayout) findViewById(R.id.ll_psw);
        kyyeTV = (TextView) findViewById(R.id.kyyeTV);
        if (curmMemberModel != null) {
            // A balance of zero or less hides the whole balance row, so the user cannot type a
            // balance to spend; a null member leaves the row visible with its layout text.
            if (curmMemberModel.available_predeposit > 0.00) {
                kyyeTV.setText("(可用余额：" + String.valueOf(curmMemberModel.available_predeposit) + ")");
            } else {
                yuerLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initEvent() {
        addressLiner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jump2ChooseAddress();
            }
        });

        LinearLayout01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jump2ChoosePayment();
            }
        });

        mBalance.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the balance field recomputes the payable amount; the password row
                // is shown on the first edit and never hidden again.
                calcuTotalPrice();
                mPayPsw.setVisibility(View.VISIBLE);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                postOrder();
            }
        });
    }

    private void DoMainAffair() {
        // 获取订单信息
        requestOrderInfo(DatasStore.getCurMember().key);
    }

    /**
     * Validation order matters: the password check returns before the address check, so with a
     * balance entered and no password the address message never appears.
     */
    private void postOrder() {
        // 使用预存款
        if (this.getPreFee() > 0) {
            // pd_pay 1 flags that stored balance is used, and pd_amount carries the typed amount.
            mPayModel.pd_pay = 1;
            mPayModel.pd_amount = getPreFee();
            if (TextUtils.isEmpty(payPWDET.getText().toString())) {
                ToastUtil.showToast("请输入支付密码");
                return;
            }
        }
        mPayModel.ifcart = ifCart;
        if (curAddressModel == null) {
            ToastUtil.showToast("请选择地址");
        } else {
            // Address and city ids are stored as strings and parsed here; a non-numeric id throws
            // NumberFormatException.
            mPayModel.address_id = Integer.parseInt(curAddressModel.address_id);
            mPayModel.city_id = Integer.parseInt(curAddressModel.city_id);
            mPayModel.is_video = 0;
            mPayModel.cart_id = cart_id;
            // Cleared first so the request carries a voucher only when one is currently selected.
            mPayModel.voucher = null;
            if (this.voucherModel != null) {
                // Encoded as "0|0|" followed by the price, for example a price of 10.0 gives
                // "0|0|10.0".
                mPayModel.voucher = "0|0|" + voucherModel.voucher_price;
            }
            if (this.getPreFee() > 0) {
                mPayModel.member_paypwd = payPWDET.getText().toString();
            }
            // checkParas repeats the null-address test and adds the id and payment-method checks
            // before the network call.
            if (checkParas()) {
                postOrderWith(DatasStore.getCurMember().key, mPayModel);
            }
        }
    }

    private void requestOrderInfo(final String key) {
        // StartOp shows the loading dialog; both success and failure dismiss it.
        new OrderModel().getPreOrderInfo(key, cart_id, ifCart, new BaseModel.BaseModelIB() {

            @Override
            public void successful(Object data) {
                dismissdialog();
                preOrderModel = (OrderModel) data;
                int num = 0;
                // Counts items across stores for the header, e.g. stores with 2 and 3 goods give
                // "共5件含运费".
                for (StoreModel temp : preOrderModel.store_cart_list)
                    num += temp.store_goods_sum;
                tv_explain.setText(String.format("共%d件含运费", num));
                ArrayList<StoreModel> storeList = preOrderModel.store_cart_list;
                // Freight is fetched only when the server supplied a complete default address;
                // otherwise orderSum stays 0 until the user picks an address.
                if (null != preOrderModel.address_info && null != preOrderModel.address_info.city_id && null != preOrderModel.address_info.area_id) {
                    getFreight(key, preOrderModel.freight_hash, preOrderModel.address_info.city_id, preOrderModel.address_info.area_id, storeList);
                    setCurAddressModel(preOrderModel.address_info);
                }
            }

            @Override
            public void failed(ResultsModel results) {
                dismissdialog();
                ToastUtil.showToast("获取订单信息失败：" + results.getErrorMsg());
            }

            @Override
            public void StartOp() {
                showDialog();
            }
        });
    }

    private void getVoucherInfo() {
        // The voucher list depends on the payable sum, so this runs only after freight has set
        // orderSum.
        new VoucherModel().getAvailableVoucherList(DatasStore.getCurMember().key, getSum(), new BaseModel.BaseModelIB() {
            @Override
            public void StartOp() {

            }

            @Override
            public void successful(Object data) {
                ArrayList<VoucherModel> voucherList = (ArrayList<VoucherModel>) data;
                // With vouchers available the click handler is reinstalled; with none it is
                // removed, so tapping the row does nothing.
                if (voucherList.size() > 0) {
                    voucherState.setText("使用礼券");
                    voucherView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShoppingVouchersActivity.startActivity(SubmitOrderActivity.this, 1, getSum());
                        }
                    });
                } else {
                    voucherState.setText("无可用礼券");
                    voucherView.setOnClickListener(null);
                }
            }

            @Override
            public void failed(ResultsModel results) {

            }
        });
    }

    /**
     * Replaces the list adapter and recomputes orderSum from scratch on each success, so repeated
     * address changes never accumulate freight.
     */
    protected void getFreight(String key, String freight_hash, String city_id, String area_id,
                              final ArrayList<StoreModel> list) {
        new FreightModel().getFreight(key, freight_hash, city_id, area_id, new BaseModel.BaseModelIB() {
            public void successful(Object dat) {
                dismissdialog();
                FreightModel freight = (FreightModel) dat;
                ArrayList<StoreModel> freight_list = freight.freight_list;
                oderList.setAdapter(new PreOrderListViewAdapter(list, SubmitOrderActivity.this, freight_list));
                int size = list.size();
                orderSum = 0;
                // Relies on freight_list matching the store list index by index. Example: goods
                // totals 50 and 20 with freight "6" and "0" give orderSum 76.
                for (int i = 0; i < size; i++) {
                    orderSum += (list.get(i).store_goods_total + Double.parseDouble(freight_list.get(i).store_freight));
                }
                // 价格计算
                calcuTotalPrice();
                // Called after calcuTotalPrice so the voucher query uses the sum that includes the
                // new freight.
                getVoucherInfo();
            }

            @Override
            public void failed(ResultsModel result) {
                dismissdialog();
                ToastUtil.showToast("获取运费信息失败:" + result.getErrorMsg());
            }

            @Override
            public void StartOp() {
                showDialog("正在获取运费。。");
            }
        });
    }

    private void postOrderWith(String key, PayModel mPayModel) {
        // Called only after checkParas passes; the dialog stays up from StartOp until success or
        // failure.
        new PayModel().submitOrder(key, mPayModel, new BaseModel.BaseModelIB() {
            @Override
            public void StartOp() {
                onOrderSubmiting();
            }

            @Override
            public void failed(ResultsModel results) {
                onOrderSubmited();
                ToastUtil.showToast(results.getErrorMsg());
            }

            public void successful(Object data) {
                onOrderSubmited();
                OrderModel mom = (OrderModel) data;
                StringBuilder sb = new StringBuilder();
                // Joins every goods name across all stores with "、", e.g. "A" and "B" become
                // "A、B"; the result is the title handed to the payment channels.
                for (StoreModel store : preOrderModel.store_cart_list) {
                    for (CartModel cart : store.cart_list) {
                        if (sb.length() == 0) {
                            sb.append(cart.goods_name);
                        } else {
                            sb.append("、" + cart.goods_name);
                        }
                    }
                }
                mom.goods_name = sb.toString();
                jump2PaymentWith(mom);
            }
        });
    }

    /**
     * Only shows success and navigates; the order itself is not used here.
     */
    protected void payByBanlance(OrderModel mom) {
        ToastUtil.showToast("支付成功！");
        Intent intent = new Intent(this, OrderHomeActivity.class);
        startActivity(intent);
        ActivityStack.getInstance().finish(this);
    }

    private void jump2ChooseAddress() {
        Intent mIntent = new Intent(this, UserAddressActivity.class);
        // Request code 0 is the one onActivityResult handles as an address result.
        mIntent.putExtra("requestCode", 0);
        startActivityForResult(mIntent, 0);
    }

    private void jump2ChoosePayment() {
        Intent intent = new Intent(this, PayTypeActivity.class);
        startActivityForResult(intent, CHOOSE_PAYMENT);
    }

    private void jump2PaymentWith(OrderModel mom) {
        // Nothing left to pay, after both the local sum and the server amount: the order is
        // treated as paid by balance and no payment channel is opened. Only this branch and the
        // next one run without a payment method, which checkParas allows when getSum() is 0.
        if (getSum() <= 0 && mom.api_pay_amount == 0) {
            payByBanlance(mom);
        } else if (paymentModel == null) {
            ToastUtil.showToast("订单已提交，请在订单中完成支付");
            Intent intent = new Intent(this, OrderHomeActivity.class);
            startActivity(intent);
            ActivityStack.getInstance().finish(this);
        } else {
            if (paymentModel.payment_code.equals("alipay")) {
                AliPayHelper payHelper = new AliPayHelper(SubmitOrderActivity.this, mom, false, new AliPayHelper.PayListener() {
                    @Override
                    public void onPaySuccess() {
                        ToastUtil.showToast("支付成功！");
                        Intent intent = new Intent(SubmitOrderActivity.this, OrderHomeActivity.class);
                        startActivity(intent);
                        ActivityStack.getInstance().finish(SubmitOrderActivity.this);
                    }

                    @Override
                    public void onPayFailed(String resultInfo) {
                        ToastUtil.showToast("支付失败!");
                        Intent intent = new Intent(SubmitOrderActivity.this, OrderHomeActivity.class);
                        startActivity(intent);
                        ActivityStack.getInstance().finish(SubmitOrderActivity.this);
                    }
                });
                payHelper.pay();
            } else if (paymentModel.payment_code.equals("wxpay")) {// 支付方式为微信支付
                // The amount is passed in fen: yuan times 100, rounded. Example: 12.5 becomes 1250.
                WeiXinSingleton.getInstance().startWXPay(this,
                        mom.goods_name,
                        mom.pay_sn,
                        mom.order_sn,
                        (int) Math.round(mom.api_pay_amount * 100));
            } else if (paymentModel.payment_code.equals("ylpay")) {// 支付方式为银联支付
                // Uses the same yuan-to-fen conversion as the WeChat branch; the union-pay call
                // takes no order_sn.
                UnionPaySingleton.getInstance().startUnionPay(this,
                        mom.goods_name,
                        mom.pay_sn,
                        (int) Math.round(mom.api_pay_amount * 100));
            }
        }
    }

    private void onOrderSubmiting() {
        showDialog("订单提交中");
    }

    private void onOrderSubmited() {
        dismissdialog();
    }

    /**
     * 检测参数有效性
     */
    private Boolean checkParas() {
        // Checks run in order and stop at the first failure, each showing its own toast.
        if (curAddressModel == null) {
            ToastUtil.showToast("请选择收货地址");
            return false;
        } else if (Integer.parseInt(curAddressModel.address_id) <= 0) {
            ToastUtil.showToast("请选择有效收货地址");
            return false;
        } else if (null == paymentModel && getSum() > 0) {
            ToastUtil.showToast("请选择支付方式");
            return false;
        }
        return true;
    }

    /**
     * 价格计算
     */
    private void calcuTotalPrice() {
        // Kept in totalFee as well as shown, formatted to two decimals, e.g. 76 shows as "¥76.00".
        totalFee = getSum();
        tv_need_to_pay.setText(String.format("¥%.2f", totalFee));
    }

    /**
     * Subtracts the typed balance and the voucher from orderSum and clamps at zero. Example:
     * orderSum 100, balance 30, voucher 80 gives -10, returned as 0.
     */
    private double getSum() {
        double voucherSum = 0;
        if (voucherModel != null) {
            voucherSum = voucherModel.voucher_price;
        }
        double total = orderSum - getPreFee() - voucherSum;
        if (total < 0) {
            total = 0;
        }
        return total;
    }

    /**
     * An empty or non-numeric field parses to 0 instead of throwing, since the exception is
     * swallowed and yuer keeps its reset value.
     */
    private Double getPreFee() {
        yuer = 0.00d;
        try {
            yuer = Double.parseDouble(mBalance.getText().toString().trim());
        } catch (Exception e) {

        }
        return yuer;
    }

    /**
     * Assumes a non-null address; the view updates dereference it directly.
     */
    public void setCurAddressModel(AddressModel curAddressModel) {
        this.curAddressModel = curAddressModel;
        this.tv_nickname.setText(curAddressModel.true_name);
        this.tv_phone.setText(curAddressModel.mob_phone);
        textView1.setText(curAddressModel.area_info + curAddressModel.address);
    }

    /**
     * Can run before initWidget, so it finds kyyeTV itself; initkyyeTV later replaces this plain
     * number with the labelled text.
     */
    public void setCurmMemberModel(MemberModel curmMemberModel) {
        this.curmMemberModel = curmMemberModel;
        if (kyyeTV == null) {
            this.kyyeTV = (TextView) findViewById(R.id.kyyeTV);
        }
        this.kyyeTV.setText(String.valueOf(curmMemberModel.available_predeposit));
    }
}

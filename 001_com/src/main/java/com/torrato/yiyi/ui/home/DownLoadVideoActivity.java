/*
 * Shows one goods item and lets the member pay for it with any mix of a typed balance amount, a
 * chosen voucher and a chosen payment method, then submits it as a video order. The goods model
 * arrives in the launching intent under "info" and fills the image pager and labels. The voucher
 * and payment-method pickers report back through onActivityResult and set voucherModel and
 * payTypeModel. The buy button reads those fields plus the typed balance and password, builds a
 * PayModel and submits it. The amount the server says is still unpaid decides whether the purchase
 * ends at once or goes to a payment flow.
 */
package com.torrato.yiyi.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.DialogUtils;
import com.torrato.yiyi.common.framework.AliPayHelper;
import com.torrato.yiyi.common.framework.UnionPaySingleton;
import com.torrato.yiyi.common.framework.WeiXinSingleton;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.OrderModel;
import com.torrato.yiyi.model.PayModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.model.VoucherModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.home.adapter.ImagesAdapter;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.MeDownVoiceActivity;
import com.torrato.yiyi.ui.mine.login.ShoppingVouchersActivity;

// 付款购买
@ContentView(R.layout.yj_activity_video_download)
public class DownLoadVideoActivity extends BaseActivity {
    @ViewInject(R.id.vp_detailsImgs)
    private ViewPager vp_detailsImgs;
    @ViewInject(R.id.tv_goodsName)
    private TextView tv_goodsName;
    @ViewInject(R.id.tv_goodsPrice)
    private TextView tv_goodsPrice;
    @ViewInject(R.id.tv_liJuan)
    private TextView tv_liJuan;
    @ViewInject(R.id.et_priceBalance)
    private TextView et_priceBalance;
    @ViewInject(R.id.tv_priceBalance)
    private TextView tv_priceBalance;
    @ViewInject(R.id.tv_pricePayType)
    private TextView tv_pricePayType;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.et_passwd)
    private TextView et_passwd;

    /**
     * Set once in onCreate from the intent; the order callback later reads its id and name from
     * here.
     */
    private GoodsModel goodsModel;
    /**
     * Stays null until the payment-method picker returns; null means no external payment, which
     * the buy checks and the order callback both test.
     */
    private PayModel payTypeModel = null;
    /**
     * Stays null until a voucher is returned; when set, its price is sent with the order.
     */
    private VoucherModel voucherModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        Bundle b = getIntent().getExtras();
        // Without extras there is no goods model to show, so the screen closes before setDate
        // could read a null model.
        if (b == null) {
            finish();
        } else {
            goodsModel = (GoodsModel) b.get("info");
            setDate(goodsModel);
        }
    }

    private void setDate(GoodsModel model) {
        tv_goodsName.setText("名称:" + model.goods_name);
        tv_goodsPrice.setText("￥" + model.goods_price);
        // The balance comes from the stored current member, so a member must be logged in before
        // this screen opens.
        tv_priceBalance.setText("您的余额:" + DatasStore.getCurMember().available_predeposit);

        ImagesAdapter adapter = new ImagesAdapter(this, model.images);
        vp_detailsImgs.setAdapter(adapter);
    }

    /**
     * The model goes into the extras under "info", the same key onCreate reads back.
     */
    public static void startActivity(Activity act, GoodsModel model) {
        Intent intent = new Intent(act, DownLoadVideoActivity.class);
        intent.putExtra("info", model);
        act.startActivity(intent);
    }

    @OnClick(R.id.tv_liJuan) // 礼券
    public void onClickLiJuan(View v) {
        // onActivityResult treats request code 511 as a returned voucher.
        ShoppingVouchersActivity.startActivity(this, 2, 0.0);
    }

    @OnClick(R.id.tv_pricePayType)
    // 支付方式
    public void onGetPayType(View v) {
        // Request code 1000 must match the case in onActivityResult that reads the chosen
        // PayModel.
        PayTypeActivity.startActivity(this, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the earlier voucher and payment choice as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 511:
                    if (data != null) {
                        // The voucher comes back as a JSON string and is rebuilt through fromJson;
                        // the label shows its price to two decimals, e.g. 5.0 gives "5.00元代金券".
                        voucherModel = (VoucherModel) new VoucherModel().fromJson(data.getStringExtra("voucher"));
                        tv_liJuan.setText(String.format("%.2f元代金券", voucherModel.voucher_price));
                    }
                    break;
                case 1000:
                    // The picker puts the tapped PayModel under "info".
                    payTypeModel = (PayModel) data.getExtras().get("info");
                    tv_pricePayType.setText(payTypeModel.payment_name);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the typed amount, or 0 when the field is blank or not a number, e.g. "12.5" gives
     * 12.5 and "abc" gives 0, so callers read 0 as no balance used.
     */
    private double getInputBanlance() {
        double banlance = 0f;
        if (!TextUtils.isEmpty(et_priceBalance.getText().toString().trim())) {
            try {
                banlance = Double.parseDouble(et_priceBalance.getText().toString().trim());
            } catch (NumberFormatException e) {
                banlance = 0f;
            }
        }

        return banlance;
    }

    // 下载视频支付
    @OnClick(R.id.btn_DownloadVideo)
    public void onDownloadVideo(View v) {
        final double banlance = getInputBanlance();

        if ((payTypeModel == null && banlance == 0 && voucherModel == null)) {
            ToastUtil.showToast("请选择支付方式、使用余额、礼券中的一种");
        } else if (payTypeModel == null && banlance < 1 && voucherModel == null) {
            ToastUtil.showToast("输入余额不够");
        } else {
            DialogUtils.showDialogWithClose(this, null, "你确定要购买吗", new DialogUtils.DialogListener() {
                @Override
                public void onClick(Dialog dialog) {
                    PayModel payModel = new PayModel();
                    payModel.ifcart = 0;
                    // cart_id joins the goods id and a fixed quantity of 1 with "|", e.g. goods 42
                    // gives "42|1".
                    payModel.cart_id = goodsModel.goods_id + "|" + 1;
                    payModel.address_id = 0;
                    payModel.city_id = 0;
                    payModel.is_video = 1;

                    // The balance flag, amount and payment password are sent only when an amount
                    // was typed.
                    if (banlance != 0) {
                        payModel.pd_pay = 1;
                        payModel.pd_amount = banlance;
                        payModel.member_paypwd = et_passwd.getText().toString();
                    }

                    // Cleared first so a voucher is sent only when one was picked; a 5.0 voucher
                    // gives "0|0|5.0".
                    payModel.voucher = null;
                    if (voucherModel != null) {
                        payModel.voucher = "0|0|" + voucherModel.voucher_price;
                    }

                    new PayModel().submitOrder(DatasStore.getCurMember().key, payModel, new BaseModel.BaseModelIB() {
                        @Override
                        public void successful(Object o) {
                            OrderModel model = (OrderModel) o;
                            // The goods name is copied onto the order so the payment calls below
                            // can pass it as the item description.
                            model.goods_name = goodsModel.goods_name;

                            // api_pay_amount is what is left after balance and voucher; zero means
                            // the order is already covered, so no payment flow starts.
                            if (model.api_pay_amount == 0) {
                                // 支付金额为零，直接支付
                                payByBanlance();
                            } else if (payTypeModel == null) {
                                // balance or voucher did not cover the price: the unpaid order waits in My orders
                                ToastUtil.showToast("请选择支付方式");
                            } else {
                                // Any payment_code other than these three starts nothing. Amounts
                                // are sent in hundredths with rounding, e.g. 12.34 becomes 1234
                                // rather than a truncated 1233.
                                if (payTypeModel.payment_code.equals("alipay")) {
                                    // 支付宝
                                    alipay(model);
                                } else if (payTypeModel.payment_code.equals("wxpay")) {
                                    // 微信支付
                                    WeiXinSingleton.getInstance().startWXPay(DownLoadVideoActivity.this, model.goods_name, model.pay_sn, model.order_sn,
                                            (int) Math.round(model.api_pay_amount * 100));
                                } else if (payTypeModel.payment_code.equals("ylpay")) {
                                    // 银联支付
                                    UnionPaySingleton.getInstance().startUnionPay(DownLoadVideoActivity.this, model.goods_name, model.pay_sn,
                                            (int) Math.round(model.api_pay_amount * 100));
                                }
                            }
                        }

                        @Override
                        public void failed(ResultsModel resultsModel) {
                            // Shows the server's error message after the failure prefix.
                            ToastUtil.showToast("支付失败:" + resultsModel.getErrorMsg());
                        }

                        @Override
                        public void StartOp() {
                        }
                    });
                }
            });
        }
    }

    /**
     * Reached only when nothing is left to pay: opens the downloads screen, then also finishes
     * this instance through ActivityStack.
     */
    protected void payByBanlance() {
        ToastUtil.showToast("支付成功！");
        jump2MeDownVoiceActivity();
        ActivityStack.getInstance().finish(this);
    }

    /**
     * Success and failure from the helper both lead to the downloads screen; only the toast
     * differs.
     */
    private void alipay(OrderModel model) {
        // 支付宝
        new AliPayHelper(this, model, false, new AliPayHelper.PayListener() {
            @Override
            public void onPaySuccess() {
                ToastUtil.showToast("支付成功！");
                jump2MeDownVoiceActivity();
            }

            @Override
            public void onPayFailed(String resultInfo) {
                ToastUtil.showToast("支付失败  " + resultInfo);
                jump2MeDownVoiceActivity();
            }
        }).pay();
    }

    private void jump2MeDownVoiceActivity() {
        Intent intent = new Intent(this, MeDownVoiceActivity.class);
        // With CLEAR_TOP, activities above an existing downloads screen in the task are removed
        // when it is started.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishes by class through ActivityStack rather than calling finish() directly.
        ActivityStack.getInstance().finish(DownLoadVideoActivity.class);
    }
}

/*
 * pay() builds Alipay's order string, sends it with the member's key to the server to be signed,
 * and then joins the info and the signature for the Alipay client. PayTask.pay blocks until the
 * payment ends, so it runs on a new thread, and its result is posted back to the UI thread. A
 * failed signing request goes to the same onPayFailed.
 */
package com.torrato.yiyi.common.framework;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.torrato.yiyi.alipay.AliPay;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.OrderModel;
import com.torrato.yiyi.model.PayModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;

import java.util.Locale;

/**
 * Pays an order (its pay_sn, goods_name and api_pay_amount) with Alipay: the server signs the
 * order info (member_payment/create_sign), the Alipay client pays it, and the listener hears
 * success (resultStatus 9000) or failure on the UI thread.
 */
public class AliPayHelper {
    private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    private static final String SELLER = "YOUR_ALIPAY_SELLER";

    private final Activity activity;
    private final OrderModel order;
    private final boolean showPayLoading;
    private final PayListener listener;

    public interface PayListener {
        void onPaySuccess();

        void onPayFailed(String resultInfo);
    }

    public AliPayHelper(Activity activity, OrderModel order, boolean showPayLoading, PayListener listener) {
        this.activity = activity;
        this.order = order;
        this.showPayLoading = showPayLoading;
        this.listener = listener;
    }

    /** Alipay's order info for the order; the amount is in yuan. */
    private String orderInfo() {
        // Alipay reads key="value" pairs joined by &. total_fee uses Locale.US with two decimals,
        // so the decimal point is a dot on any device locale: 12.5 becomes "12.50".
        return "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\"&out_trade_no=\"" + order.pay_sn
                + "\"&subject=\"" + order.goods_name + "\"&body=\"" + order.goods_name
                + "\"&total_fee=\"" + String.format(Locale.US, "%.2f", order.api_pay_amount)
                + "\"&notify_url=\"http://" + BaseModel.HOSTIP + "/mobile/api/payment/alipay/notify_url.php"
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
    }

    public void pay() {
        final String info = orderInfo();
        // The current member's key goes with the request for the signature.
        new PayModel().create_sign(DatasStore.getCurMember().key, info, new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object o) {
                final String payInfo = AliPay.getOrderInfoForAliClient(info, ((PayModel) o).sign);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String result = new PayTask(activity).pay(payInfo, showPayLoading);
                        // The result is handed back on the UI thread, so the listener may update
                        // views.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if ("9000".equals(AliPay.resultStatus(result))) {
                                    listener.onPaySuccess();
                                } else {
                                    listener.onPayFailed(AliPay.memo(result));
                                }
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void failed(ResultsModel rm) {
                // The server's error message is reported just like a failed payment.
                listener.onPayFailed(rm.getErrorMsg());
            }

            // Nothing happens when the request starts.
            @Override
            public void StartOp() {
            }
        });
    }
}

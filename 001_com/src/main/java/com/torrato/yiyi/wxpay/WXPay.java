package com.torrato.yiyi.wxpay;

import android.app.Activity;

import com.torrato.yiyi.common.framework.WeiXinSingleton;
import com.torrato.yiyi.model.PayModel;

/**
 * Sends WeChat the pay request of prepay parameters the server made; the answer comes back to
 * wxapi.WXPayEntryActivity.
 */
public class WXPay {

    public static void pay(Activity activity, PayModel payModel) {
        // This returns once the request is handed over; no outcome comes back here.
        WeiXinSingleton.getInstance().reqWXPay(payModel, activity);
    }
}

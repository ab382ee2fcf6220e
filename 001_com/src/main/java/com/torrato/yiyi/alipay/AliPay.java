package com.torrato.yiyi.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.torrato.yiyi.common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Alipay's client call: the pay string (order info with its server sign) and the payment itself.
 */
public class AliPay {

    /** The string the Alipay client takes: order_info followed by its url-encoded sign. */
    public static String getOrderInfoForAliClient(String orderInfo, String sign) {
        try {
            // Encoded so the sign's own characters cannot be read as separators of the pay string.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there
        }
        // For example, orderInfo a="1" with sign x+y gives a="1"&sign="x%2By"&sign_type="RSA".
        return orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
    }

    /** resultStatus of the client's answer "resultStatus={9000};memo={..};result={..}", "" if none. */
    public static String resultStatus(String result) {
        return field(result, "resultStatus");
    }

    /** memo of the client's answer. */
    public static String memo(String result) {
        return field(result, "memo");
    }

    private static String field(String result, String name) {
        // A null answer, a missing name or a missing closing brace all give "".
        int from = result == null ? -1 : result.indexOf(name + "={");
        if (from < 0) return "";
        // Skips the name and "={". For "resultStatus" that is 12 + 2 = 14 characters.
        from += name.length() + 2;
        int to = result.indexOf("}", from);
        return to < 0 ? "" : result.substring(from, to);
    }

    /** Pays off the main thread (the client call blocks) and shows the outcome. */
    public static void pay(final Activity activity, final String payInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(payInfo, true);
                // Only status 9000 counts as paid; any other status, or none, shows failure.
                ToastUtil.showToast("9000".equals(resultStatus(result)) ? "支付成功！" : "支付失败！");
            }
        }).start();
    }
}

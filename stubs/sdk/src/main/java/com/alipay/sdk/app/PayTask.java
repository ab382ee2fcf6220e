// Stand-in for the Alipay SDK's PayTask. Billing stand-in that answers unpaid: Alipay is never
// reached; pay answers resultStatus 6001 (the user cancelled) unless a test set another status
// with setNextResultStatus. Like the real call, it blocks: run it off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** Test hook: the resultStatus of the next pay answer ("9000" paid, "4000" failed, "6001" cancelled), once. */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus != null ? nextResultStatus : "6001";
        nextResultStatus = null;
        return status;
    }

    /** The result string of the real SDK: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // isShowPayLoading is ignored; the Alipay SDK shows a loading view when true.
        String status = takeResultStatus();
        String memo = "9000".equals(status) ? "" : "6001".equals(status) ? "操作已经取消。" : "支付失败";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + ("9000".equals(status) ? orderInfo + "&success=\"true\"" : "") + "}";
    }
}

// Stand-in for UnionPay's UPPayAssistEx. Billing stand-in that answers unpaid: no payment is made.
// startPayByJAR starts the given pay activity for a result (request code 10), as the real plugin
// does; the stand-in PayActivity answers "cancel" unless a test set another answer with
// setNextPayResult.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    private static String nextPayResult;

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                    String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 10);
        return 0;
    }

    /** Test hook: the "pay_result" the next PayActivity answers ("success", "fail" or "cancel"), once. */
    public static synchronized void setNextPayResult(String payResult) {
        nextPayResult = payResult;
    }

    /** Used by PayActivity: the answer a test set, else "cancel". */
    public static synchronized String takePayResult() {
        String result = nextPayResult != null ? nextPayResult : "cancel";
        nextPayResult = null;
        return result;
    }
}

// Stand-in for UnionPay's PayActivity. Billing stand-in that answers unpaid: it shows nothing and
// finishes at once with a result Intent whose "pay_result" extra is "cancel" (or the answer a test
// set with UPPayAssistEx.setNextPayResult).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", UPPayAssistEx.takePayResult());
        setResult(RESULT_OK, data);
        finish();
    }
}

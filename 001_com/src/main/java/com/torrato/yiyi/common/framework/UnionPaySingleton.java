/*
 * Starts a UnionPay payment for an order through one shared instance. startUnionPay fetches
 * payment info from PayModel with the current member's key and the order details, showing a
 * loading dialog meanwhile. On success it passes the returned value as the transaction number to
 * the UnionPay plugin; on failure it shows a toast and closes the calling activity unless that
 * activity is OrderHomeActivity.
 */
package com.torrato.yiyi.common.framework;

import android.app.Activity;

import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.LoadingProgressDialog;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.PayModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.mine.order.OrderHomeActivity;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionPaySingleton
{
    private static UnionPaySingleton instance = null;

    private UnionPaySingleton()
    {

    }

    public static synchronized UnionPaySingleton getInstance()
    {
        if (instance == null)
        {
            instance = new UnionPaySingleton();
        }
        return instance;
    }

    public void startUnionPay(final Activity activity, String orderName, String pay_sn, int pay_amount)
    {
        // getCurMember() is dereferenced directly, so a member must be logged in before this is
        // called.
        new PayModel().getUnionpayInfo(DatasStore.getCurMember().key, orderName, pay_sn, pay_amount,
                new BaseModel.BaseModelIB()
        {
            private LoadingProgressDialog mLoading;

            @Override
            public void successful(Object data)
            {
                mLoading.dismiss();

                String tn = data.toString();

                UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, "00");
            }

            @Override
            public void failed(ResultsModel resultsModel)
            {
                mLoading.dismiss();
                ToastUtil.showToast("支付失败!");

                // The exact class is compared, so only OrderHomeActivity itself stays open.
                if (!activity.getClass().equals(OrderHomeActivity.class))
                {
                    ActivityStack.getInstance().finish(activity);
                }
            }

            @Override
            public void StartOp()
            {
                mLoading = new LoadingProgressDialog(activity, "正在启动银联支付。。");
                mLoading.show();
            }
        });
    }
}

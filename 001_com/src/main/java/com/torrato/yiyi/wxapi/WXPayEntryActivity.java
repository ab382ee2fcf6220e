/*
 * Receives WeChat payment results and returns the user to the order list. onCreate builds the API
 * object and passes it the starting intent, and onNewIntent does the same for intents that arrive
 * while the screen is alive. The API then calls onReq or onResp on this class. onResp acts only on
 * payment responses, and onDestroy detaches the API.
 */
package com.torrato.yiyi.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.ui.home.purchase.SubmitOrderActivity;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.order.OrderHomeActivity;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so later getIntent calls see the newest intent, not the one that
        // started the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancel, success and failure each close the order-submit screen and this one, then open
        // the order list with FLAG_ACTIVITY_CLEAR_TOP. Only cancel and failure show a toast, and
        // any other error code is ignored, leaving this screen open.
        if (resp.getType() == 5) {// pay response
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL: //cancel
                    ToastUtil.showToast("支付取消");
                    ActivityStack.getInstance().finish(SubmitOrderActivity.class);
                    ActivityStack.getInstance().finish(WXPayEntryActivity.class);
                    Intent myIntent = new Intent(this, OrderHomeActivity.class);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(myIntent);
                    break;
                case BaseResp.ErrCode.ERR_OK: //ok
                    ActivityStack.getInstance().finish(SubmitOrderActivity.class);
                    ActivityStack.getInstance().finish(WXPayEntryActivity.class);
                    Intent intent = new Intent(this, OrderHomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case BaseResp.ErrCode.ERR_COMM: //fail
                    ToastUtil.showToast("支付失败！");
                    ActivityStack.getInstance().finish(SubmitOrderActivity.class);
                    ActivityStack.getInstance().finish(WXPayEntryActivity.class);
                    Intent mIntent = new Intent(this, OrderHomeActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        api.detach();
    }

}

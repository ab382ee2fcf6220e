// Stand-in for the WeChat SDK's WXAPIFactory. Billing stand-in that answers unpaid: WeChat is
// never reached. sendReq accepts the request (returns true) and sends nothing; handleIntent hands
// the handler a payment response (type 5) with errCode ERR_USER_CANCEL (-2), unless a test set
// the next answer with setNextPayResult. isWXAppInstalled asks the package manager whether
// com.tencent.mm is installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static Integer nextPayResult;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInAPI(context);
    }

    /** Test hook: the errCode of the next payment response handleIntent delivers (once). */
    public static synchronized void setNextPayResult(int errCode) {
        nextPayResult = errCode;
    }

    private static synchronized int takePayResult() {
        int errCode = nextPayResult != null ? nextPayResult : BaseResp.ErrCode.ERR_USER_CANCEL;
        nextPayResult = null;
        return errCode;
    }

    private static class StandInAPI implements IWXAPI {
        private final Context context;

        StandInAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean isWXAppInstalled() {
            if (context == null) {
                return false;
            }
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Any non-null intent yields a payment response here; the WeChat SDK instead reads the
            // response from the intent's extras.
            if (intent == null || handler == null) {
                return false;
            }
            BaseResp resp = new BaseResp() {
                @Override
                public int getType() {
                    return 5;
                }
            };
            resp.errCode = takePayResult();
            handler.onResp(resp);
            return true;
        }

        @Override
        public void detach() {
        }
    }
}

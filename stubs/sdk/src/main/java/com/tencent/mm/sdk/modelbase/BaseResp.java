// Stand-in for the WeChat SDK's BaseResp (billing stand-in that answers unpaid; see WXAPIFactory).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;

    /** 5 is a payment response. */
    public abstract int getType();
}

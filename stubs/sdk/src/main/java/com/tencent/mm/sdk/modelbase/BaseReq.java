// Stand-in for the WeChat SDK's BaseReq (billing stand-in that answers unpaid; see WXAPIFactory).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}

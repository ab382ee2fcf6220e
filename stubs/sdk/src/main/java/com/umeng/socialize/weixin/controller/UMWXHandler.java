// Stand-in for the Umeng social SDK's UMWXHandler: the WeChat / Moments handler, stored only (see
// UMSsoHandler); WeChat is never opened.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(5655);
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }
}

// Stand-in for the Umeng social SDK's UMQQSsoHandler: stored only (see UMSsoHandler).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
    private String title;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(5654);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

// Stand-in for the Umeng social SDK's RenrenSsoHandler: stored only (see UMSsoHandler).
package com.umeng.socialize.sso;

import android.content.Context;

public class RenrenSsoHandler extends UMSsoHandler {
    public RenrenSsoHandler(Context context, String appId, String apiKey, String secretKey) {
        super(5653);
    }
}

// Stand-in for the Umeng social SDK's TencentWBSsoHandler: stored only (see UMSsoHandler).
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
    public TencentWBSsoHandler() {
        super(5651);
    }
}

// Stand-in for the Umeng social SDK's SmsHandler: stored only (see UMSsoHandler).
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
    public SmsHandler() {
        super(5661);
    }
}

// Stand-in for the Umeng social SDK's EmailHandler: stored only (see UMSsoHandler).
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
    public EmailHandler() {
        super(5662);
    }
}

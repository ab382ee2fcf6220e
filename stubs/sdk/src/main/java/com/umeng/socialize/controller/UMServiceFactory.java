// Stand-in for the Umeng social SDK's UMServiceFactory: one UMSocialService per descriptor. No
// sign-in or share service is reached; the static test hooks below decide what the services answer.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
    private static final Map<String, UMSocialService> services = new HashMap<>();
    static final Map<SHARE_MEDIA, String> testUids = new EnumMap<>(SHARE_MEDIA.class);
    static volatile boolean shareSucceeds;

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = services.get(descriptor);
        if (service == null) {
            service = new UMSocialService(descriptor);
            services.put(descriptor, service);
        }
        return service;
    }

    /** Test hook: authorisation on this platform grants with this uid; null makes it cancel again. */
    public static synchronized void setTestUid(SHARE_MEDIA platform, String uid) {
        if (uid == null) {
            testUids.remove(platform);
        } else {
            testUids.put(platform, uid);
        }
    }

    /** Test hook: when true, openShare reports status 200 to the share listeners instead of a cancel. */
    public static void setShareSucceeds(boolean succeeds) {
        shareSucceeds = succeeds;
    }
}

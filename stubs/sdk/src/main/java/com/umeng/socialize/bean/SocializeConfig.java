// Stand-in for the Umeng social SDK's SocializeConfig: it only stores the handlers, platforms and
// share listeners it is given. SSO handlers are kept app-wide, keyed by their request code, so
// handlers added with addToSocialSDK are found through any service's config.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {
    private static final SocializeConfig shared = new SocializeConfig();
    private static final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<>();
    private final List<SHARE_MEDIA> platforms = new ArrayList<>();
    private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<>();

    public static SocializeConfig getSocializeConfig() {
        return shared;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        synchronized (ssoHandlers) {
            ssoHandlers.put(handler.getRequestCode(), handler);
        }
    }

    /** The handler last set for this activity request code, or null. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        synchronized (ssoHandlers) {
            return ssoHandlers.get(requestCode);
        }
    }

    public void setPlatforms(SHARE_MEDIA... media) {
        platforms.clear();
        platforms.addAll(Arrays.asList(media));
    }

    public List<SHARE_MEDIA> getPlatforms() {
        return platforms;
    }

    public void cleanListeners() {
        listeners.clear();
    }

    public List<SocializeListeners.SnsPostListener> getListeners() {
        return listeners;
    }
}

// Stand-in for the Umeng social SDK's UMSocialService: it stores share content and handlers and
// posts nothing anywhere. Authorisation grants only a uid set with UMServiceFactory.setTestUid,
// otherwise it is cancelled; a share is cancelled unless UMServiceFactory.setShareSucceeds(true).
// Results reach the listeners later on the main thread, as after the real SDK's own screens.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    private static final int ST_SUCCEEDED = 200;
    private static final int ST_CANCELLED = 40000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity;
    private final List<UMediaObject> shareMedia = new ArrayList<>();
    private String shareContent;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(UMediaObject media) {
        shareMedia.add(media);
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        config.getListeners().add(listener);
    }

    public void unregisterListener(SocializeListeners.SnsPostListener listener) {
        config.getListeners().remove(listener);
    }

    /** No share panel: every share listener gets onStart, then a cancel (or 200 when a test said so). */
    public void openShare(Activity activity, boolean forceLogin) {
        final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<>(config.getListeners());
        // With no panel to pick from, the first platform set in the config is reported, or WEIXIN
        // when none is set; the real SDK reports the platform the user picked.
        final SHARE_MEDIA platform = config.getPlatforms().isEmpty() ? SHARE_MEDIA.WEIXIN : config.getPlatforms().get(0);
        final int status = UMServiceFactory.shareSucceeds ? ST_SUCCEEDED : ST_CANCELLED;
        for (SocializeListeners.SnsPostListener l : listeners) {
            l.onStart();
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (SocializeListeners.SnsPostListener l : listeners) {
                    l.onComplete(platform, status, entity);
                }
            }
        });
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        final String uid = testUid(platform);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (uid == null) {
                    listener.onCancel(platform);
                } else {
                    Bundle value = new Bundle();
                    value.putString("uid", uid);
                    listener.onComplete(value, platform);
                }
            }
        });
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        final String uid = testUid(platform);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (uid == null) {
                    listener.onComplete(ST_CANCELLED, null);
                } else {
                    // The map holds only the uid; the real SDK's map also carries the platform's
                    // profile fields, such as the nickname.
                    Map<String, Object> info = new HashMap<>();
                    info.put("uid", uid);
                    listener.onComplete(ST_SUCCEEDED, info);
                }
            }
        });
    }

    /** Nothing is held on any server, so removing the authorisation always succeeds. */
    public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(ST_SUCCEEDED, entity);
            }
        });
    }

    private static String testUid(SHARE_MEDIA platform) {
        synchronized (UMServiceFactory.class) {
            return UMServiceFactory.testUids.get(platform);
        }
    }
}

/*
 * Wraps the Umeng social SDK in one shared object for two jobs: opening a share panel and logging
 * in through a third-party platform. Each of the three public share methods fetches the
 * "com.umeng.share" service, sets a media object and hands off to addShare. addShare registers
 * SMS, email, WeChat, QQ and Tencent Weibo handlers, sets per-platform content and opens the
 * panel. Login maps the chosen platform to a numeric code kept in a field. It reuses a uid stored
 * in DatasStore when there is one; otherwise it runs OAuth on the "com.umeng.login" service,
 * stores the returned uid and calls the app's own platform login. Logout deletes the OAuth grant
 * on that same login service.
 */
package com.torrato.yiyi.common.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.LoadingProgressDialog;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.PlatformLoginModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.mine.login.PlatformLoginActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.RenrenSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Map;
import java.util.Set;

/**
 * 友盟分享类的单例类，实现分享及平台登录
 */
public class UmengSingleton {
    /**
     * Created lazily by getInstance and never reset, so one object, with its platformCode and
     * mController fields, serves every caller for the life of the process.
     */
    private static UmengSingleton instance = null;
    /**
     * 平台登录监听器
     */
    private PlatformLoginListener listener;
    /**
     * Callback type for platform logins; its int argument matches the codes assigned in
     * otherPlatformLogin (1 QQ, 2 WeChat, 3 Sina).
     */
    public interface PlatformLoginListener {
        void onPlatformLogin(int platformCode);
    }

    /**
     * 第三方平台code
     */
    private int platformCode;

    private UmengSingleton()
    {
    }

    /**
     * Synchronized so two threads calling at the same moment cannot each build an instance; the
     * first call creates it and every later call returns that same object.
     */
    public static synchronized UmengSingleton getInstance()
    {
        if (instance == null)
        {
            instance = new UmengSingleton();
        }
        return instance;
    }

    /**
     * 设置分享参数
     */

    public void openShare(Activity currActivity,
                          String contentStr,
                          String targetUrl,
                          String shareTitle,
                          UMImage localImg)
    {
        // All three share methods ask for the share descriptor, which is kept apart from the
        // "com.umeng.login" descriptor used by the login and logout code.
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        // 设置全局的分享图文
        if (localImg != null)
        {
            // Only a non-null image is set globally; the same image is also passed on, so addShare
            // can attach it to each QQ, QZone and WeChat content object.
            mController.setShareMedia(localImg);
        }

        addShare(currActivity, contentStr, targetUrl, shareTitle, localImg, mController);
    }

    /**
     * 音乐分享
     */
    public void openMusicShare(Activity currActivity,
                               String contentStr,
                               String targetUrl,
                               String shareTitle,
                               String musicUrl,
                               String author,
                               String musTitle,
                               String thumb)
    {
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        // Each optional field below is set only when non-null, so a null author, title or
        // thumbnail leaves that UMusic field at its default.
        UMusic uMusic = new UMusic(musicUrl);
        if (author != null)
        {
            // 音乐的歌手
            uMusic.setAuthor(author);
        }
        if (musTitle != null)
        {
            // 音乐的标题
            uMusic.setTitle(musTitle);
        }
        if (thumb != null)
        {
            // 音乐的图片
            uMusic.setThumb(thumb);
        }
        // The music media is set before addShare runs. addShare receives null as the image, so the
        // QQ and WeChat contents it builds carry no image of their own.
        mController.setShareMedia(uMusic);
        addShare(currActivity, contentStr, targetUrl, shareTitle, null, mController);
    }

    /**
     * 视频分享，需要传入视频的地址，同时设置视频的标题和缩略图
     */
    public void openVideoShare(Activity currActivity,
                               String contentStr,
                               String targetUrl,
                               String shareTitle,
                               String videoUrl,
                               String videoTitle,
                               String thumb)
    {
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        // Unlike the music case, thumbnail and title are passed to the UMVideo setters without
        // null checks.
        UMVideo umVideo = new UMVideo(videoUrl);
        umVideo.setThumb(thumb);
        umVideo.setTitle(videoTitle);
        mController.setShareMedia(umVideo);
        addShare(currActivity, contentStr, targetUrl, shareTitle, null, mController);
    }

    /****************************************
     * 以下部分为分享所需要的代码
     **********************************************/
    private void addShare(Activity currActivity,
                          String contentStr,
                          String targetUrl,
                          String shareTitle,
                          UMImage localImg
            , UMSocialService mController)
    {

        // A null contentStr skips the global text. The same null check is repeated for every
        // platform content object in addWeiXinShare and addQQShare.
        if (contentStr != null)
        {
            // 设置分享文字
            mController.setShareContent(contentStr);
        }


        // 添加短信分享
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();

        // 添加email分享
        EmailHandler emailHandler = new EmailHandler();
        emailHandler.addToSocialSDK();

        // 添加微信，微信朋友圈平台
        addWeiXinShare(currActivity, contentStr, targetUrl, shareTitle, localImg, mController);

        // 添加QQ、QQ空间平台
        addQQShare(currActivity, contentStr, targetUrl, shareTitle, localImg, mController);

        // 添加腾讯微博
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

        // This runs last because it presents the panel built from the handlers and content objects
        // registered above; anything set after this call is not part of this share.
        mController.openShare(currActivity, false);
    }

    /**
     * 添加qq分享平台--QQ、QQ空间
     */
    private void addQQShare(Activity currActivity,
                            String contentStr,
                            String targetUrl,
                            String shareTitle,
                            UMImage localImg
            , UMSocialService mController)
    {

        // QQ and QZone use one id and key pair here, the share pair, which is a different
        // credential string from the login pair passed in addSsoHandler.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(currActivity,
                "YOUR_QQ_SHARE_APP_ID", "YOUR_QQ_SHARE_APP_KEY");
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(currActivity,
                "YOUR_QQ_SHARE_APP_ID", "YOUR_QQ_SHARE_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();

        // 设置QQ分享内容

        QQShareContent qqShareContent = new QQShareContent();
        // 传入contentStr生效
        if (contentStr != null)
        {
            qqShareContent.setShareContent(contentStr);
        }
        // 传入shareTitle生效
        if (shareTitle != null)
        {
            qqShareContent.setTitle(shareTitle);
        }
        // 传入localImg生效
        if (localImg != null)
        {
            qqShareContent.setShareImage(localImg);
        }
        // 传入targetUrl生效
        if (targetUrl != null)
        {
            qqShareContent.setTargetUrl(targetUrl);
        }
        // QQ and QZone each get their own content object built from the same four inputs, so an
        // argument that is null is left unset on both.
        mController.setShareMedia(qqShareContent);

        // 添加QQ空间分享
        QZoneShareContent qzone = new QZoneShareContent();
        // 传入contentStr生效
        if (contentStr != null)
        {
            qzone.setShareContent(contentStr);
        }
        // 传入targetUrl生效
        if (targetUrl != null)
        {
            qzone.setTargetUrl(targetUrl);
        }
        // 传入shareTitle生效
        if (shareTitle != null)
        {
            qzone.setTitle(shareTitle);
        }
        // 传入localImg生效
        if (localImg != null)
        {
            qzone.setShareImage(localImg);
        }
        mController.setShareMedia(qzone);

    }

    /**
     * 添加微信分享平台--微信好友、朋友圈
     */
    private void addWeiXinShare(Activity currActivity,
                                String contentStr,
                                String targetUrl,
                                String shareTitle,
                                UMImage localImg
            , UMSocialService mController)
    {
        // 微信好友端，和朋友圈端分别设置
        UMWXHandler wxHandler = new UMWXHandler(currActivity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈分享方式
        UMWXHandler wxCircleHandler = new UMWXHandler(currActivity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // Two WeChat handlers are registered with the same id and secret: the first serves chat
        // friends and this one, flagged with setToCircle(true), serves Moments.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 设置微信好友分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        // 传入contentStr生效
        if (contentStr != null)
        {
            weixinContent.setShareContent(contentStr);
        }
        // 传入shareTitle生效
        if (shareTitle != null)
        {
            weixinContent.setTitle(shareTitle);
        }
        // 传入targetUrl生效
        if (targetUrl != null)
        {
            weixinContent.setTargetUrl(targetUrl);
        }
        // 传入localImg生效
        if (localImg != null)
        {
            weixinContent.setShareImage(localImg);
        }
        // Friends and Moments get separate content objects that hold the same text, title, URL and
        // image.
        mController.setShareMedia(weixinContent);

        // 设置微信朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        // 传入contentStr生效
        if (contentStr != null)
        {
            circleMedia.setShareContent(contentStr);
        }
        // 传入shareTitle生效
        if (shareTitle != null)
        {
            circleMedia.setTitle(shareTitle);
        }
        // 传入localImg生效
        if (localImg != null)
        {
            circleMedia.setShareImage(localImg);
        }
        // 传入targetUrl生效
        if (targetUrl != null)
        {
            circleMedia.setTargetUrl(targetUrl);
        }
        mController.setShareMedia(circleMedia);
    }


    /****************************************
     * 以下部分为第三方平台登录时所需要的代码
     **********************************************/
    public void otherPlatformLogin(final Activity currActivity, SHARE_MEDIA platform)
    {
        // Platforms other than QQ, WeChat and Sina have no platform code, so no login is
        // attempted for them.
        if (platform.equals(SHARE_MEDIA.QQ))
        {
            // The code is kept in a field because the OAuth callback and loginWithUUID read it
            // later, so it has to be assigned before either of them runs.
            platformCode = 1;
        }
        else if (platform.equals(SHARE_MEDIA.WEIXIN))
        {
            platformCode = 2;
        }
        else if (platform.equals(SHARE_MEDIA.SINA))
        {
            platformCode = 3;
        }
        else
        {
            return;
        }

        // A uid already stored for this code skips OAuth entirely. For example, a QQ login with a
        // uid saved under code 1 goes straight to loginWithUUID.
        if (DatasStore.getUUID(platformCode) != null)
        {
            loginWithUUID(currActivity);
        }
        else
        {
            // Assigns the shared field rather than a local, which is what getController later
            // returns.
            mController = UMServiceFactory.getUMSocialService("com.umeng.login");
            // Handlers are registered before doOauthVerify so the authorization call can use them.
            addSsoHandler(currActivity, mController);

            // 授权
            mController.doOauthVerify(currActivity, platform, new SocializeListeners.UMAuthListener()
            {
                // 授权开始的回调
                @Override
                public void onStart(SHARE_MEDIA platform)
                {
                    ToastUtil.showToast(platform.name() + "授权开始...");
                }

                // 授权成功后进行一些必备的操作
                @Override
                public void onComplete(Bundle value, SHARE_MEDIA platform)
                {
                    // The bundle is null-checked before "uid" is read; a null bundle or an empty
                    // uid ends in a failure toast and nothing is stored.
                    String uuid = value != null ? value.getString("uid") : null;
                    if (value == null || TextUtils.isEmpty(uuid))
                    {
                        ToastUtil.showToast(platform.name() + "授权失败");
                        return;
                    }

                    // Storing the uid under the platform code lets the next login for this
                    // platform skip OAuth.
                    DatasStore.setUUID(platformCode, uuid);

                    loginWithUUID(currActivity);
                }

                @Override
                public void onError(SocializeException e, SHARE_MEDIA platform)
                {
                    ToastUtil.showToast(platform.name() + "授权错误：" + e.getMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA platform)
                {
                    ToastUtil.showToast(platform.name() + "授权取消");
                }
            });
        }
    }

    /**
     * 添加单点登录授权
     */
    private void addSsoHandler(Activity currActivity, UMSocialService mController)
    {

        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        RenrenSsoHandler renrenSsoHandler = new RenrenSsoHandler(currActivity,
                "YOUR_RENREN_APP_ID", "YOUR_RENREN_API_KEY", "YOUR_RENREN_SECRET_KEY");
        mController.getConfig().setSsoHandler(renrenSsoHandler);

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(currActivity,
                "YOUR_QQ_LOGIN_APP_ID", "YOUR_QQ_LOGIN_APP_KEY");
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(currActivity,
                "YOUR_QQ_LOGIN_APP_ID", "YOUR_QQ_LOGIN_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();

        // 参数1为当前活动窗口，参数2为开发者在微信开发平台申请的APP ID，参数3为开发者在微信开放平台通过APP ID申请的AppKey
        UMWXHandler wxHandler = new UMWXHandler(currActivity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();
    }

    /**
     * Sends the uid stored for the current platformCode to PlatformLoginModel and reacts to the
     * result through the BaseModelIB callbacks below.
     */
    private void loginWithUUID(final Activity currActivity)
    {
        PlatformLoginModel platformModel = new PlatformLoginModel();

        DatasStore.getUUID(platformCode);

        platformModel.platformLogin(platformCode, DatasStore.getUUID(platformCode), new BaseModel.BaseModelIB()
        {
            // Created only in StartOp; successful and failed dismiss it if it is still showing.
            private LoadingProgressDialog loading;

            @Override
            public void successful(Object data)
            {
                if (loading.isShowing())
                {
                    loading.dismiss();
                }

                // The returned data is cast to MemberModel and saved as the current member before
                // the calling activity is finished.
                DatasStore.setCurMember((MemberModel) data);

                ToastUtil.showToast("登录成功！");
                ActivityStack.getInstance().finish(currActivity);
            }

            @Override
            public void failed(ResultsModel resultsModel)
            {
                if (loading.isShowing())
                {
                    loading.dismiss();
                }
                // Any failure state other than -999 opens PlatformLoginActivity with the platform
                // code under "loginPlatform" and finishes the current activity. State -999 only
                // shows the server's error message and leaves the activity open.
                if (resultsModel.getState() != -999)
                {
                    Intent platformIntent = new Intent(currActivity, PlatformLoginActivity.class);
                    platformIntent.putExtra("loginPlatform", platformCode);
                    currActivity.startActivity(platformIntent);
                    ActivityStack.getInstance().finish(currActivity);
                }
                else
                {
                    ToastUtil.showToast(resultsModel.getErrorMsg());
                }
            }

            @Override
            public void StartOp()
            {
                loading = new LoadingProgressDialog(currActivity, "艺亦登录中。。。");
                loading.show();
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getPlatformInfo(Activity currActivity, UMSocialService mController, SHARE_MEDIA platform)
    {
        // Asks the SDK for the user's profile on the given platform; only status 200 with a
        // non-null map goes on to join the entries as key=value lines.
        mController.getPlatformInfo(currActivity, platform, new SocializeListeners.UMDataListener()
        {
            @Override
            public void onStart()
            {
                ToastUtil.showToast("获取平台数据开始...");
            }

            @Override
            public void onComplete(int status, Map<String, Object> info)
            {
                if (status == 200 && info != null)
                {
                    StringBuilder sb = new StringBuilder();
                    Set<String> keys = info.keySet();
                    for (String key : keys)
                    {
                        sb.append(key + "=" + info.get(key).toString() + "\r\n");
                    }
                }
            }
        });
    }

    /**
     * 登出操作
     */
    public void logout(Activity currActivity, SHARE_MEDIA platform)
    {
        // Uses the login descriptor, the one otherPlatformLogin authorizes on, rather than the
        // share descriptor.
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
        mController.deleteOauth(currActivity, platform, new SocializeListeners.SocializeClientListener()
        {
            @Override
            public void onStart()
            {
            }

            @Override
            public void onComplete(int status, SocializeEntity entity)
            {
                // Only status 200 counts as success; any other status shows the failure toast.
                if (status == 200)
                {
                    ToastUtil.showToast("删除成功.");
                }
                else
                {
                    ToastUtil.showToast("删除失败");
                }
            }

        });
    }

    /**
     * 提供一个设置登录的方法，传入一个登录的监听器
     */
    public void setOnPaltformLoginListener(PlatformLoginListener listener)
    {
        // The singleton holds a single listener, so each call replaces the one set before.
        this.listener = listener;
    }

    /**
     * Assigned only in the OAuth branch of otherPlatformLogin, so it stays null until a login
     * without a stored uid has started.
     */
    private UMSocialService mController;
    /**
     * 获得当前对应 Controller
     */
    public UMSocialService getController()
    {
        return mController;
    }
}

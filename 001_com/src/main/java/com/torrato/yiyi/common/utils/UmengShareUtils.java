/*
 * Builds a share panel for one text, link and image through the Umeng social SDK. The constructor
 * registers each platform handler, attaches per-platform content, and then sets the panel's
 * platform order and fallback text. After that, share opens the panel. authSSO takes an activity
 * result's request code, result code and Intent and passes them to the SSO handler registered for
 * that code. All state is held per instance, and every step configures the single controller
 * field.
 */
package com.torrato.yiyi.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UmengShareUtils {

    /**
     * Every registration, content object and the panel itself go through this one controller, so
     * they only take effect together through it.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * 以下为微信的appId和appSecret
     */
    private final String WXAppId = "YOUR_WX_APP_ID";
    private final String WXAppSecret = "YOUR_WX_APP_SECRET";
    /**
     * 以下为qq的appId和appKey
     */
    private static final String QQAppId = "YOUR_QQ_APP_ID";
    private static final String QQAppKey = "YOUR_QQ_APP_KEY";
    private String content = "";
    private String url = "";
    private static final String title = "艺亦";
    private Bitmap img = null;
    private Activity mActivity;

    /***
     * @param mActivity
     * @param content
     * @param url
     * @param img
     */
    public UmengShareUtils(Activity mActivity, String content, String url, Bitmap img) {
        this.mActivity = mActivity;
        this.url = url;
        this.content = content;
        this.img = img;
        // Both helpers read mActivity, content, url and img, so the fields must be assigned first;
        // addQQQZonePlatform also uses content as the QQ title.
        configPlatforms();
        setShareContent();

// 设置分享列表的平台
        mController.getConfig().setPlatforms(
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.TENCENT,
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.EMAIL,
                SHARE_MEDIA.SMS
        );
        // This is the plain text for platforms without a content object of their own: content
        // directly followed by url with no separator, e.g. "abc" and "/p/1" give "abc/p/1".
        mController.setShareContent(content + url);// 分享的内容
        mController.getConfig().cleanListeners();
    }

    /**
     * 调用各个平台进行分享
     */
    public void share() {
        mController.openShare(mActivity, false);
    }

    /**
     * 授权
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void authSSO(int requestCode, int resultCode, Intent data) {
        // The handler is looked up by request code; a code with no registered SSO handler gives
        // null and the result is ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 配置需要分享的相关平台
     */
    private void configPlatforms() {
        // 添加新浪SSO授权
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // 添加QQ、QZone平台
        addQQQZonePlatform();
        // 添加腾讯微博SSO授权
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        //微信
        addWXPlatform();
        // 添加短信
        SmsHandler smsHandler = new SmsHandler();
        // Unlike Sina and Tencent Weibo, which go through setSsoHandler, SMS and email are added
        // by registering their handlers with the SDK.
        smsHandler.addToSocialSDK();
        // 添加email
        EmailHandler emailHandler = new EmailHandler();
        emailHandler.addToSocialSDK();
    }

    /**
     * @功能描述 : 添加QQ、QZone平台支持
     */

    private void addQQQZonePlatform() {
        // QQ and QZone share the same app id and key.
        String appId = QQAppId;
        String appKey = QQAppKey;
        // 添加QQ支持, 并设置QQ分享的标题
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity,
                appId, appKey);
        // QQ's title is set to the share text, not to the fixed title used by the other platforms.
        qqSsoHandler.setTitle(content);
        qqSsoHandler.addToSocialSDK();
        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, appId,
                appKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * @功能描述 : 添加微信平台分享
     */

    private void addWXPlatform() {
        // 注意：这里需要使用自己的id
        String appId = WXAppId;
        String appSecret = WXAppSecret;
        // WeChat chat and WeChat Moments are two handlers built from the same id and secret; only
        // the second is switched to Moments below.
        UMWXHandler wxHandler = new UMWXHandler(mActivity, appId, appSecret);
        wxHandler.addToSocialSDK();
        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, appId,
                appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

    }

    /*
     * 分享内容设置
     */

    private void setShareContent() {
        // One image, built from the bitmap, is attached to all five rich content objects below.
        UMImage urlImage = new UMImage(mActivity, img);
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(url);
        weixinContent.setShareMedia(urlImage);
        // Each setShareMedia call hands the controller one platform's content. WeChat, Moments,
        // QZone, QQ and Sina all get the same text, title, target url and image.
        mController.setShareMedia(weixinContent);
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        circleMedia.setTargetUrl(url);
        circleMedia.setShareMedia(urlImage);
        mController.setShareMedia(circleMedia);
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(content);
        qzone.setTitle(title);
        qzone.setTargetUrl(url);
        qzone.setShareMedia(urlImage);
        mController.setShareMedia(qzone);
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(title);
        qqShareContent.setShareContent(content);
        qqShareContent.setTargetUrl(url);
        qqShareContent.setShareMedia(urlImage);
        mController.setShareMedia(qqShareContent);
        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setShareContent(content);
        sinaContent.setTitle(title);
        sinaContent.setTargetUrl(url);
        sinaContent.setShareMedia(urlImage);
        mController.setShareMedia(sinaContent);
        SmsShareContent sms = new SmsShareContent();
        sms.setShareContent(content + url);
        MailShareContent mail = new MailShareContent();
        mail.setTitle(title);
        mail.setShareContent(content + url);
    }

}

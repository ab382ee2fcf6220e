/*
 * WeChat callback screen for the social share SDK that shows a toast with each share's outcome.
 * onCreate lets the base class handle the callback first, then gets the shared service under a
 * fixed descriptor and registers a post listener. onDestroy unregisters that same listener
 * instance, so each created screen adds and removes exactly one.
 */
package com.torrato.yiyi.wxapi;

import android.os.Bundle;

import com.torrato.yiyi.common.utils.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    private UMSocialService mController;
    private SocializeListeners.SnsPostListener mSnsPostListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mSnsPostListener = new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {

                // Status 200 counts as success; any other code is shown in the failure toast.
                if (stCode == 200) {
                    ToastUtil.showToast("分享成功");
                } else {
                    ToastUtil.showToast("分享失败 : error code : " + stCode);
                }
            }
        };
        mController.registerListener(mSnsPostListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mController.unregisterListener(mSnsPostListener);
    }
}

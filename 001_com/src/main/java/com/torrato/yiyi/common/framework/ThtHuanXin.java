package com.torrato.yiyi.common.framework;

import android.app.Activity;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.system.DatasStore;

/**
 * The member's chat (Easemob) session: logs the current member in to chat and out again.
 */
public class ThtHuanXin {

    public interface ShowHxChatViewListener {
        void onShowHxChatViewStart();

        void onShowHxChatViewSuccessful();

        void onShowHxChatViewProgress(int progress, String status);

        void onShowHxChatViewError(int code, String message);
    }

    /**
     * Logs the current member in to chat with the account the server gave them.
     *
     * @param hxUser  the chat user to talk to, or null to log in only
     * @param isLogin true when called right after the app login
     */
    public void EnterHX(Activity activity, String hxUser, boolean isLogin, final ShowHxChatViewListener listener) {
        // The listener may be null; every call to it is checked.
        if (listener != null) {
            listener.onShowHxChatViewStart();
        }
        MemberModel member = DatasStore.getCurMember();
        if (member == null) {
            if (listener != null) {
                // No member means nothing to log in with; the error code is -1.
                listener.onShowHxChatViewError(-1, "未登录");
            }
            return;
        }
        // Falls back to the member name when the server gave no chat user name.
        String user = member.HX_userName != null ? member.HX_userName : member.member_name;
        // The password is the chat password the server gave, not the app one.
        EMChatManager.getInstance().login(user, member.HX_userPwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onShowHxChatViewSuccessful();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onShowHxChatViewError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (listener != null) {
                    listener.onShowHxChatViewProgress(progress, status);
                }
            }
        });
    }

    public void logout(boolean unbindDevice, EMCallBack callback) {
        // Without a callback the plain logout is used; with one, the callback hears how it ended.
        if (callback == null) {
            EMChatManager.getInstance().logout();
        } else {
            EMChatManager.getInstance().logout(callback);
        }
    }
}

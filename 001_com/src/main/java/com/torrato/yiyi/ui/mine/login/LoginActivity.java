/*
 * Logs a user in with account and password, either as a plain login or, when launched with
 * isThirdLogin, by linking the entered account to a third-party platform given by loginPlatform
 * and that platform's stored UUID. The WeChat, Sina and QQ buttons hand off to UmengSingleton, and
 * onActivityResult passes SSO results back to the Umeng handler. A login that returns a
 * MemberModel starts the chat login in enterHX and sticky-posts the member under "userlogintag".
 * The activity closes only when the chat callback reports success or error. progressShow links the
 * chat progress dialog's show, hide and cancel paths.
 */
package com.torrato.yiyi.ui.mine.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.common.framework.ThtHuanXin;
import com.torrato.yiyi.common.framework.UmengSingleton;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.PlatformLoginModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.system.MyApplication;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import org.simple.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    EditText account, password;
    View ResetPassword, ll_container;
    /**
     * Read from the intent. It picks which request loginByPhone sends and whether ll_container is
     * hidden, and it is cleared after a successful platform login.
     */
    private boolean thirdLoginFlag = false;
    /**
     * Stays -1 when the extra is absent, and is passed both to platformLogin and to
     * DatasStore.getUUID.
     */
    private int platformCode;
    /**
     * Shared by showPdOfHX, hidePdOfHX and the dialog's cancel listener, so the chat progress
     * dialog is dismissed at most once.
     */
    private boolean progressShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_activity_login);
        initDatas();
        initView();
    }

    private void initDatas() {
        Intent intent = getIntent();
        // Absent extras fall back to false and -1, so a plain launch takes the
        // account-and-password path.
        thirdLoginFlag = intent.getBooleanExtra("isThirdLogin", false);
        platformCode = intent.getIntExtra("loginPlatform", -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSocialService mController = UmengSingleton.getInstance().getController();
        // getSsoHandler gives null for request codes that belong to no Umeng SSO handler, and
        // those results go only to super.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void initView() {
        account = (EditText) getViewById(R.id.phoneEt);
        password = (EditText) getViewById(R.id.pwdEt);
        ResetPassword = getViewById(R.id.resetPassword);
        ResetPassword.setOnClickListener(this);
        ll_container = getViewById(R.id.ll_container);
        // In third-party mode ll_container is removed from layout with GONE rather than just made
        // invisible.
        if (thirdLoginFlag)
            ll_container.setVisibility(View.GONE);
    }

    /**
     * 通过账号密码登录
     *
     * @param view
     */
    public void loginByPhone(View view) {
        String phone = account.getText().toString();
        // The account is checked before the password, and an empty value in either field shows a
        // toast and returns before any request is made.
        if (StringUtil.isEmpty(phone)) {
            ToastUtil.showToast("请输入您的手机号或邮箱地址");
            return;
        }
        String pwd = password.getText().toString();
        if (StringUtil.isEmpty(pwd)) {
            ToastUtil.showToast("请输入密码");
            return;
        }
        if (!thirdLoginFlag) {
            MemberModel memberModel = new MemberModel();
            memberModel.login(phone, pwd, new BaseModel.BaseModelIB() {
                @Override
                public void successful(Object bean) {
                    dismissdialog();
                    // instanceof also rejects null. Only a MemberModel leads to the chat login and
                    // the sticky post, and any other result just closes the dialog.
                    if (bean != null && bean instanceof MemberModel) {
                        enterHX();
                        EventBus.getDefault().postSticky(bean, "userlogintag");
                    }
                }

                @Override
                public void failed(ResultsModel errorModel) {
                    dismissdialog();
                    ToastUtil.showToast(errorModel.getErrorMsg());
                }

                @Override
                public void StartOp() {
                    showDialog();
                }
            });
        } else {
            PlatformLoginModel platformLoginModel = new PlatformLoginModel();
            // The typed credentials go together with platformCode and the UUID stored for that
            // platform, so the platform identity is tied to the account entered here.
            platformLoginModel.platformLogin(phone, pwd, platformCode, DatasStore.getUUID(platformCode), new BaseModel.BaseModelIB() {
                @Override
                public void successful(Object bean) {
                    // The flag is cleared on success only, so a retry after a failure on the same
                    // screen still binds the platform.
                    thirdLoginFlag = false;
                    ToastUtil.showToast("登录成功！");
                    dismissdialog();
                    if (bean != null && bean instanceof MemberModel) {
                        enterHX();
                        EventBus.getDefault().postSticky(bean, "userlogintag");
                    }
                }

                @Override
                public void failed(ResultsModel errorModel) {
                    dismissdialog();
                    ToastUtil.showToast(errorModel.getErrorMsg());
                }

                @Override
                public void StartOp() {
                    showDialog("艺亦登录中...");
                }
            });
        }
    }

    /**
     * 注册
     *
     * @param view
     */
    public void registered(View view) {
        Intent intent = new Intent(LoginActivity.this, PhoneRegisterActivity.class);
        startActivity(intent);
    }

    /**
     * 微信登录
     *
     * @param view
     */
    public void wechatLogin(View view) {
        UmengSingleton.getInstance().otherPlatformLogin(this, SHARE_MEDIA.WEIXIN);
    }

    /**
     * 新浪微博
     *
     * @param view
     */
    public void sinaLogin(View view) {
        UmengSingleton.getInstance().otherPlatformLogin(this, SHARE_MEDIA.SINA);
    }

    /**
     * QQ登陆
     *
     * @param view
     */
    public void qqAuth(View view) {
        UmengSingleton.getInstance().otherPlatformLogin(this, SHARE_MEDIA.QQ);
    }


    @Override
    public void onClick(View v) {
        // Only resetPassword is given this listener in initView, so any other id falls through to
        // default.
        switch (v.getId()) {
            case R.id.resetPassword:
                jump(ResetPasswordActivity.class);
                break;
            default:
                break;

        }
    }

    private void enterHX() {
        // The chat login runs against whichever activity is on top of ActivityStack. The listener
        // owns one ProgressDialog built for that activity. Both success and error finish
        // LoginActivity, so the screen stays open until the chat callback arrives.
        MyApplication.getInstance().getThtHuanXin().EnterHX(ActivityStack.getInstance().current(), null, true, new ThtHuanXin.ShowHxChatViewListener() {

            private ProgressDialog pd = new ProgressDialog(ActivityStack.getInstance().current());

            @Override
            public void onShowHxChatViewStart() {
                showPdOfHX(pd);
            }

            @Override
            public void onShowHxChatViewSuccessful() {
                hidePdOfHX(pd);
                ActivityStack.getInstance().finish(LoginActivity.this);
            }

            @Override
            public void onShowHxChatViewProgress(int i, String s) {

            }

            @Override
            public void onShowHxChatViewError(int i, String s) {
                hidePdOfHX(pd);
                // The account login has already succeeded here, so the toast reports the chat
                // error code and message, and the activity still closes.
                ToastUtil.showToast("我的消息初始化失败，错误代码：" + i + "," + s);
                ActivityStack.getInstance().finish(LoginActivity.this);
            }
        });
    }

    private void showPdOfHX(ProgressDialog pd) {
        // Set before the dialog shows, so a cancel clears it and a later hidePdOfHX call does not
        // dismiss the dialog a second time.
        progressShow = true;
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        pd.setMessage("正在登陆...");
        pd.show();
    }

    private void hidePdOfHX(ProgressDialog pd) {
        // If the user already cancelled the dialog, the flag is false and nothing happens.
        if (progressShow) {
            pd.dismiss();
            progressShow = false;
        }
    }
}

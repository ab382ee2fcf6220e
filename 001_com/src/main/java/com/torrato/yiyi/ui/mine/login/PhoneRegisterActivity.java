/*
 * Registers an account by phone number, either as a plain registration or, when the launching
 * intent sets isThirdLogin, as a registration tied to a third-party platform identifier. The code
 * button requests an SMS verification code and starts a 60-second countdown that keeps the button
 * disabled. A content observer on the SMS inbox posts to mHandler, which ends the countdown and
 * re-enables the button when the inbox changes. The confirm button validates the form, then calls
 * register or platformRigister, and both close the activity when the result is a MemberModel.
 * onDestroy unregisters the observer and cancels the timer.
 */
package com.torrato.yiyi.ui.mine.login;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.CheckModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.PlatformLoginModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;

/**
 * 注册account Activity
 *
 */
public class PhoneRegisterActivity extends BaseActivity {

    /**
     * Registered with notifyForDescendants set to true, so changes to individual message rows
     * under this URI also reach the observer.
     */
    final String SMS_URI = "content://sms/inbox";
    private EditText phoneEt;
    private EditText pwdEt;
    private EditText repwdEt;
    private EditText validcodeEt;
    private Button codeBtn;
    private Button okBtn;

    /**
     * Read from the intent extras in initDatas and used on confirm to pick the platform
     * registration path. platformRigister sets it back to false after either outcome.
     */
    private boolean isThirdLogin = false;
    /**
     * Passed to platformRegister and used as the key for DatasStore.getUUID. It stays 0 when the
     * intent has no extras.
     */
    private int platform = 0;

    private SmsContentObserver smsContentObserver;

    /**
     * Created in initUI and shared by the code-request callbacks, mHandler and onDestroy, which
     * cancels it and sets it to null.
     */
    private CountDownTimer countDownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_register_activity);
        // Runs before the observer is registered, so codeBtn and countDownTimer already exist when
        // mHandler first touches them.
        initUI();
        // The observer is built with mHandler, so onChange is delivered on that handler's thread
        // and forwards SMS_CHANGE back to it.
        smsContentObserver = new SmsContentObserver(mHandler);
        getContentResolver().registerContentObserver(Uri.parse(SMS_URI), true, smsContentObserver);
        initDatas();
    }

    private void initDatas() {
        // Without extras, isThirdLogin stays false and platform stays 0, so confirm takes the
        // plain register path.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isThirdLogin = bundle.getBoolean("isThirdLogin");
            platform = bundle.getInt("loginPlatform");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later inbox changes from posting to mHandler once the screen is
        // gone.
        if (smsContentObserver != null) {
            getContentResolver().unregisterContentObserver(smsContentObserver);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void initUI() {
        phoneEt = (EditText) getViewById(R.id.phoneEt);
        validcodeEt = (EditText) getViewById(R.id.validcodeEt);
        pwdEt = (EditText) getViewById(R.id.pwdEt);
        repwdEt = (EditText) getViewById(R.id.repwdEt);
        codeBtn = (Button) getViewById(R.id.codeBtn);

        codeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = phoneEt.getText().toString();
                // 验证手机号格式
                if (StringUtil.isEmpty(phone) || phone.length() != 11) {
                    ToastUtil.showToast("请输入正确手机号");
                    return;
                }
                getRegisterCode(phone);
            }
        });

        // Runs 60,000 ms with a 1,000 ms tick. The label shows whole seconds left by integer
        // division, so 59,999 ms remaining displays 59.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeBtn.setText(millisUntilFinished / 1000 + "秒再获取");
                // Disabling on every tick keeps the button off for the whole countdown, even if
                // something enabled it in between.
                codeBtn.setEnabled(false);
            }

            @Override
            public void onFinish() {
                codeBtn.setText("重新获取");
                codeBtn.setEnabled(true);
            }
        };

        okBtn = (Button) findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = phoneEt.getText().toString();
                // 验证手机号格式
                if (StringUtil.isEmpty(phone) || phone.length() != 11) {
                    ToastUtil.showToast("请输入正确手机号");
                    return;
                }

                String code = validcodeEt.getText().toString();
                if (StringUtil.isEmpty(code)) {
                    ToastUtil.showToast("请输入验证码");
                    return;
                }

                String pwd = pwdEt.getText().toString();
                if (StringUtil.isEmpty(pwd)) {
                    ToastUtil.showToast("请输入密码");
                    return;
                }

                String repwd = repwdEt.getText().toString();
                if (StringUtil.isEmpty(repwd)) {
                    ToastUtil.showToast("请输入重复密码");
                    return;
                }

                // The equality check comes before the length check. For example, "abc" and "abd"
                // get the mismatch toast, while "abc" twice gets the six-character toast.
                if (!pwd.equals(repwd)) {
                    ToastUtil.showToast("两次密码不相同，请重新输入");
                    return;
                }

                if (pwd.length() < 6) {
                    ToastUtil.showToast("密码不能少于6位");
                    return;
                }

                // A plain registration takes its arguments as (phone, password, code), and the
                // platform path takes them as (phone, code, password).
                if (!isThirdLogin) {
                    register(phone, pwd, code);
                } else {
                    platformRigister(phone, code, pwd);
                }
            }
        });
    }

    public void register(String phone_num, final String password, String code) {
        MemberModel memberModel = new MemberModel();
        // The password is passed twice, as both the password and its confirmation. The code is the
        // second argument.
        memberModel.register(phone_num, code, password, password, new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object obj) {
                dismissdialog();
                // Only a MemberModel result closes the screen. Any other non-null object just
                // dismisses the dialog and leaves the user on the form.
                if (obj != null && obj instanceof MemberModel) {
                    ActivityStack.getInstance().finish(PhoneRegisterActivity.this);
                }
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                dismissdialog();
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }

            @Override
            public void StartOp() {
                showDialog("注册帐号");
            }
        });
    }

    private void platformRigister(String phone_num, final String code, final String password) {
        PlatformLoginModel platformLoginModel = new PlatformLoginModel();
        // The platform identifier comes from DatasStore.getUUID, keyed by the same platform code
        // that is sent alongside it.
        platformLoginModel.platformRegister(phone_num, code, password, password, platform, DatasStore.getUUID(
                        platform),
                new BaseModel.BaseModelIB() {

                    @Override
                    public void successful(Object obj) {
                        dismissdialog();
                        // Reset on success and on failure alike, so a later confirm after any
                        // platform outcome goes through plain register.
                        isThirdLogin = false;
                        if (obj != null && obj instanceof MemberModel) {
                            // Toasts the returned model's toString() before closing the screen.
                            ToastUtil.showToast(obj.toString());
                            ActivityStack.getInstance().finish(PhoneRegisterActivity.this);
                        }
                    }

                    @Override
                    public void failed(ResultsModel resultsModel) {
                        dismissdialog();
                        isThirdLogin = false;
                        ToastUtil.showToast(resultsModel.getErrorMsg());
                    }

                    @Override
                    public void StartOp() {
                        showDialog("帐号注册中。。。");
                    }
                });
    }

    public void getRegisterCode(String phone) {
        CheckModel checkModel = new CheckModel();
        // StartOp disables the button and starts the countdown before any result arrives. The
        // empty success callback leaves the countdown running until it finishes.
        checkModel.getRegisterCode(phone, new BaseModel.BaseModelIB() {

            @Override
            public void successful(Object obj) {
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                // Unlike the other failure callbacks, this one tolerates a null result or an empty
                // message. It then stops the timer and restores the button so the user can ask
                // again immediately.
                if (resultsModel != null && !StringUtil.isEmpty(resultsModel.getErrorMsg())) {
                    ToastUtil.showToast(resultsModel.getErrorMsg());
                }
                if (countDownTimer != null)
                    countDownTimer.cancel();
                codeBtn.setText("重新获取");
                codeBtn.setEnabled(true);
            }

            @Override
            public void StartOp() {
                codeBtn.setEnabled(false);
                if (countDownTimer != null)
                    countDownTimer.start();
            }
        });
    }

    /**
     * Sends only the phone number and the code to CheckModel.checkCode, with a "verifying" dialog
     * shown by StartOp.
     */
    public void checkCode(String phone, final String password, String code) {
        CheckModel checkModel = new CheckModel();
        checkModel.checkCode(phone, code, new BaseModel.BaseModelIB() {

            @Override
            public void successful(Object obj) {
                if (obj != null) {
                    ((Boolean) obj).booleanValue();
                }
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                // Closes the dialog that StartOp opened and shows the server's error message.
                dismissdialog();
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }

            @Override
            public void StartOp() {
                showDialog("验证验证码");
            }
        });
    }

    // 短信收件箱变化时停止倒计时，恢复获取按钮
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any inbox change triggers this, not only the arrival of the verification SMS. It
            // ends the countdown early and re-enables the button.
            if (msg.what == SmsContentObserver.SMS_CHANGE) {
                countDownTimer.cancel();
                codeBtn.setText("重新获取");
                codeBtn.setEnabled(true);
            }
        }
    };

    /**
     * Turns every content change under the SMS URI into an SMS_CHANGE message on the supplied
     * handler.
     */
    private class SmsContentObserver extends ContentObserver {
        public static final int SMS_CHANGE = 1;
        private Handler handler;

        public SmsContentObserver(Handler handler) {
            super(handler);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The message is taken from the handler's pool and sent to that same handler, so
            // handleMessage runs on the handler's thread.
            Message message = handler.obtainMessage();
            message.what = SMS_CHANGE;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }
}

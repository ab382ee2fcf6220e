/*
 * Resets the pay password using an SMS code. The code button checks the phone and requests a code,
 * and a 60-second CountDownTimer locks the button between requests. The ok button checks all four
 * fields, then sends the phone, code and new password through the current member's model, and it
 * closes the screen on a String success. An observer on the SMS inbox posts to mHandler, which
 * stops the countdown as soon as the inbox changes. The observer and the timer live from onCreate
 * to onDestroy.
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
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;

/**
 * 支付密码找回
 */
public class PayPasswordResetActivity extends BaseActivity {

    private EditText phoneEt, validcodeEt;
    private EditText pwdEt, repwdEt;
    /**
     * Built in initUI and started only from getResetCode's StartOp. It is cancelled on a failed
     * request, on any inbox change and in onDestroy.
     */
    private CountDownTimer countDownTimer = null;
    private Button okBtn, codeBtn;
    private SmsContentObserver smsContentObserver;
    final String SMS_URI = "content://sms/inbox";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_paypass_reset);
        initUI();
        // mHandler is a field initializer, so it already exists here although it is declared
        // further down. The true flag also reports changes under URIs below the inbox.
        smsContentObserver = new SmsContentObserver(mHandler);
        getContentResolver().registerContentObserver(Uri.parse(SMS_URI), true, smsContentObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops inbox callbacks from reaching a destroyed activity, and cancelling
        // the timer stops onTick from writing to codeBtn afterwards.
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
                // Only the length is checked, so any 11-character text passes, while a 10-digit
                // entry shows the phone prompt.
                if (StringUtil.isEmpty(phone) || phone.length() != 11) {
                    ToastUtil.showToast("请输入正确手机号");
                    return;
                }
                getResetCode(phone);
            }
        });
        countDownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division, so 45300 ms left reads 45. The
                // button is kept disabled on every tick.
                codeBtn.setText((millisUntilFinished / 1000) + "秒再获取");
                codeBtn.setEnabled(false);
            }

            // Once the full 60 s have run out, the button is unlocked with the retry label.
            public void onFinish() {
                codeBtn.setText("重新获取");
                codeBtn.setEnabled(true);
            }
        };
        okBtn = (Button) findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in this order and stop at the first failure: phone length 11, a
                // code, a password, a repeat, equal entries, then a length of at least 6. For
                // example, "12345" typed twice passes the equality check but fails the length
                // check.
                String phone = phoneEt.getText().toString();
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
                if (!pwd.equals(repwd)) {
                    ToastUtil.showToast("两次密码不相同，请重新输入");
                    return;
                }
                if (pwd.length() < 6) {
                    ToastUtil.showToast("密码不能少于6位");
                    return;
                }
                resetPayPassword(phone, pwd, code);
            }
        });
    }

    /**
     * 重置支付密码
     */
    public void resetPayPassword(String phone_num, String password, String code) {
        // Nothing happens unless isLoginPager() returns true. The member's key identifies the
        // account, and the one password is passed twice, as the new and the confirmed value.
        if (isLoginPager()) {
            MemberModel memberModel = DatasStore.getCurMember();
            memberModel.set_paypwd(memberModel.key, phone_num, code, password, password, new BaseModel.BaseModelIB() {

                @Override
                public void successful(Object object) {
                    dismissdialog();
                    // A success result that is not a String only closes the dialog and leaves the
                    // screen open.
                    if (null != object && object instanceof String) {
                        ActivityStack.getInstance().finish(PayPasswordResetActivity.this);
                    }
                }

                @Override
                public void failed(ResultsModel resultsModel) {
                    dismissdialog();
                    ToastUtil.showToast(resultsModel.getErrorMsg());
                }

                @Override
                public void StartOp() {
                    // Opens the progress dialog that both successful and failed dismiss.
                    showDialog("修改支付密码");
                }
            });
        }
    }

    /**
     * 获取重置的验证码
     *
     * @param account 手机号
     */
    public void getResetCode(String account) {
        CheckModel checkModel = new CheckModel();
        checkModel.getResetCode(account, new BaseModel.BaseModelIB() {

            // A successful request leaves the countdown running, so the button stays locked until
            // the countdown ends or the inbox changes.
            @Override
            public void successful(Object recommendModel) {

            }

            @Override
            public void failed(ResultsModel resultsModel) {
                if (null != resultsModel && !StringUtil.isEmpty(resultsModel.getErrorMsg())) {
                    ToastUtil.showToast(resultsModel.getErrorMsg());
                }
                // On failure the countdown stops and the button is unlocked at once so the user
                // can retry.
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                }
                codeBtn.setText("重新获取");
                codeBtn.setEnabled(true);
            }

            @Override
            public void StartOp() {
                // Disabled before the first tick, so a second tap cannot send another request.
                codeBtn.setEnabled(false);
                if (null != countDownTimer) {
                    countDownTimer.start();
                }
            }
        });
    }

    // 短信收件箱变化时通知 handler
    private class SmsContentObserver extends ContentObserver {
        public final static int SMS_CHANGE = 1;
        private Handler handler;

        public SmsContentObserver(Handler handler) {
            super(handler);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Message msg = handler.obtainMessage();
            msg.what = SMS_CHANGE;
            if (null != handler) {
                handler.sendMessage(msg);
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 1 is SmsContentObserver.SMS_CHANGE, and it ends the wait early so a new
                // code can be requested.
                case 1:
                    countDownTimer.cancel();
                    codeBtn.setText("重新获取");
                    codeBtn.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };
}

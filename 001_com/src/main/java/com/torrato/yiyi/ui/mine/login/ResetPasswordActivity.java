/*
 * Resets the account password by phone or by email, switched by a radio group that sets curChoose.
 * In phone mode the user asks for an SMS code, and the new password, phone and code are sent
 * through MemberModel. In email mode only the address, typed into the same phoneEt field, is sent,
 * and the server mails a new password. Asking for a code starts a 60-second countdown that keeps
 * codeBtn disabled. An inbox ContentObserver, registered in onCreate and removed in onDestroy,
 * ends that countdown early through mHandler. Every request reports back through BaseModelIB:
 * StartOp shows a dialog or starts the timer, and successful or failed clear it and show a toast.
 */
package com.torrato.yiyi.ui.mine.login;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.CheckModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseActivity {
    private EditText phoneEt;
    private EditText validcodeEt;
    private EditText pwdEt;
    private EditText repwdEt;

    private Button codeBtn;
    private Button okBtn;
    /**
     * Built in initUI and used by the code-button callbacks, mHandler and onDestroy; onDestroy
     * sets it to null, and getResetCode's callbacks check for null before using it.
     */
    private CountDownTimer countDownTimer = null;
    private SmsContentObserver smsContentObserver;
    /**
     * Uri that onCreate watches for incoming messages.
     */
    final String SMS_URI = "content://sms/inbox";

    /**
     * Does no UI work itself; it turns each content change into an SMS_CHANGE message so that
     * mHandler does the button and timer updates.
     */
    private class SmsContentObserver extends ContentObserver {
        public SmsContentObserver(Handler handler) {
            super(handler);
            this.handler = handler;
        }

        public static final int SMS_CHANGE = 1;
        private Handler handler;

        @Override
        public void onChange(boolean selfChange) {

            super.onChange(selfChange);
            Message msg = handler.obtainMessage();
            msg.what = SMS_CHANGE;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * Runs on the thread that created the activity, so the button and timer can be touched
     * directly. Any change in the inbox stops the countdown and lets the user ask for a code
     * again.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SmsContentObserver.SMS_CHANGE:
                    countDownTimer.cancel();
                    codeBtn.setText("重新获取");
                    codeBtn.setEnabled(true);
                    break;
            }
        }
    };

    private RadioButton rb_phone;
    private RadioButton rb_email;
    private LinearLayout ll_code;

    private boolean curChoose = true;// true表示手机号修改密码，false表示邮箱修改密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_resetpass_activity);
        initUI();
        smsContentObserver = new SmsContentObserver(mHandler);
        // The true flag also reports changes to child Uris under the inbox, so a new row in the
        // inbox triggers onChange.
        getContentResolver().registerContentObserver(Uri.parse(SMS_URI), true, smsContentObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsContentObserver != null) {
            getContentResolver().unregisterContentObserver(smsContentObserver);
        }
        // Cancelling stops pending onTick and onFinish calls that would update codeBtn after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void initUI() {
        phoneEt = (EditText) this.getViewById(R.id.phoneEt);
        validcodeEt = (EditText) this.getViewById(R.id.validcodeEt);
        pwdEt = (EditText) this.getViewById(R.id.pwdEt);
        repwdEt = (EditText) this.getViewById(R.id.repwdEt);

        codeBtn = (Button) this.getViewById(R.id.codeBtn);
        codeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = phoneEt.getText().toString();
                // The phone check only requires exactly 11 characters; for example, a 10-character
                // entry shows the toast and sends no request.
                if (!StringUtil.isEmpty(phone) && phone.length() == 11) {
                    getResetCode(phone);
                } else ToastUtil.showToast("请输入正确手机号");
            }
        });
        // Counts down 60000 ms in 1000 ms ticks. onTick shows whole seconds by integer division,
        // so 59400 ms shows as 59. onFinish restores the button, just as mHandler and a failed
        // request do.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                codeBtn.setText((millisUntilFinished / 1000) + "秒再获取");
                codeBtn.setEnabled(false);
            }

            @Override
            public void onFinish() {
                codeBtn.setText("重新获取");
                codeBtn.setEnabled(true);

            }
        };
        okBtn = (Button) this.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// The phone path checks in this order: an 11-character phone, a non-empty code, a
            	// non-empty password, a non-empty repeat, both passwords equal, then a length of
            	// at least 6. The first failed check shows a toast and stops, so "12345" typed
            	// twice passes the equality check but fails the length check.
            	if (curChoose) {
                    String phone = phoneEt.getText().toString();
                    if (!StringUtil.isEmpty(phone) && phone.length() == 11) {
                        String code = validcodeEt.getText().toString();
                        if (StringUtil.isEmpty(code)) {
                            ToastUtil.showToast("请输入验证码");
                        } else {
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

                            if (pwd.length()<6) {
                                ToastUtil.showToast("密码不能少于6位");
                                return;
                            }

                            resetPassword(phone, pwd, code);
                        }
                    } else ToastUtil.showToast("请输入正确手机号");
				}else{
					// Email mode reuses phoneEt for the address and only checks that it is
					// non-empty and contains '@'.
					String email = phoneEt.getText().toString();
					if (TextUtils.isEmpty(email)) {
						ToastUtil.showToast("请输入邮箱账号");
					}else if (!email.contains("@")) {
						ToastUtil.showToast("邮箱账号格式不正确");
					}else {
						resetPasswordforEmail(email);
					}
					
				}

            }
        });
        
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.resetpwd_rg);
        rb_phone = (RadioButton) findViewById(R.id.resetpwd_rb_phone);
        rb_email = (RadioButton) findViewById(R.id.resetpwd_rb_email);
        ll_code = (LinearLayout) findViewById(R.id.resetpwd_ll_code);
        
        // The initial selection is made before the listener is attached, so onCheckedChanged does
        // not fire for it; the starting UI already matches curChoose being true.
        radioGroup.check(R.id.resetpwd_rb_phone);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.resetpwd_rb_phone:
					// Each case acts only when the mode actually changes, so selecting the current
					// mode again does nothing.
					if (!curChoose) {
						curChoose =  true;
						rb_phone.setTextColor(getResources().getColor(R.color.font_blue1));
						rb_email.setTextColor(getResources().getColor(R.color.font_gray));
						phoneEt.setHint("输入手机号");
						// Switching modes also switches the keyboard type of the shared input
						// field.
						phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
				        ll_code.setVisibility(View.VISIBLE);
				        pwdEt.setVisibility(View.VISIBLE);
				        repwdEt.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.resetpwd_rb_email:
					if (curChoose) {
						curChoose = false;
						rb_phone.setTextColor(getResources().getColor(R.color.font_gray));
						rb_email.setTextColor(getResources().getColor(R.color.font_blue1));
						phoneEt.setHint("输入邮箱账号");
						phoneEt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				        // Email reset needs no code or new password, so those fields are hidden;
				        // their text is kept and comes back when phone mode is selected again.
				        ll_code.setVisibility(View.GONE);
				        pwdEt.setVisibility(View.GONE);
				        repwdEt.setVisibility(View.GONE);
					}
					break;

				default:
					break;
				}
			}
		});
    }
    
    /**
     * Sends only the address; no new password leaves the app. The dialog opened in StartOp is
     * closed in both successful and failed.
     */
    private void resetPasswordforEmail(String email){
    	MemberModel mm = new MemberModel();
    	mm.findpassword(email, new BaseModel.BaseModelIB() {
			
			@Override
			public void successful(Object object) {
				dismissdialog();
				ToastUtil.showToast("新密码已发送至您的邮箱");
			}
			
			@Override
			public void failed(ResultsModel resultsModel) {
				dismissdialog();
				ToastUtil.showToast(resultsModel.getErrorMsg());
			}
			
			@Override
			public void StartOp() {
				showDialog("正在连接...");
			}
		});
    }

    public void resetPassword(String phone_num, String password, String code) {
        MemberModel memberModel = new MemberModel();
        // The password is passed both as the new password and as its confirmation, because okBtn
        // has already checked that the repeat matches. On success the screen closes through
        // ActivityStack.
        memberModel.resetPassword(phone_num, code, password, password, new BaseModel.BaseModelIB() {

            @Override
            public void successful(Object object) {
                dismissdialog();
                ToastUtil.showToast("修改成功");
                ActivityStack.getInstance().finish(ResetPasswordActivity.this);
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                dismissdialog();
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }

            @Override
            public void StartOp() {
                showDialog("重置密码");
            }
        });
    }

    /**
     * Asks the server to send a reset code. StartOp disables the button and starts the countdown
     * before any reply arrives. Success changes nothing, so the countdown keeps running until it
     * ends or an inbox change stops it.
     */
    public void getResetCode(String phone) {
        CheckModel checkModel = new CheckModel();
        checkModel.getResetCode(phone, new BaseModel.BaseModelIB() {

            @Override
            public void successful(Object object) {

            }

            @Override
            public void failed(ResultsModel resultsModel) {
                // On failure the result model may be null, so the error text is shown only when it
                // exists and is non-empty.
                if (resultsModel != null) {
                    if (!StringUtil.isEmpty(resultsModel.getErrorMsg()))
                        ToastUtil.showToast(resultsModel.getErrorMsg());
                }
                // A failed request stops the countdown at once so the user can retry immediately.
                if (countDownTimer != null) countDownTimer.cancel();
                codeBtn.setText("重新获取");
                codeBtn.setEnabled(true);
            }

            @Override
            public void StartOp() {
                codeBtn.setEnabled(false);
                if (countDownTimer != null) countDownTimer.start();
            }
        });
    }

    /**
     * Checks the code on the server first, and calls resetPassword with the same values only when
     * the reply is the Boolean true.
     */
    public void checkCode(final String phone, final String password, final String code) {
        CheckModel checkModel = new CheckModel();
        checkModel.checkCode(phone, code, new BaseModel.BaseModelIB() {

            @Override
            public void successful(Object object) {
                if (object != null) {
                    boolean isCode = (Boolean) object;
                    if (isCode) {
                        resetPassword(phone, password, code);
                    }
                }
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                dismissdialog();
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }

            @Override
            public void StartOp() {
                showDialog("验证验证码");
            }
        });
    }
}

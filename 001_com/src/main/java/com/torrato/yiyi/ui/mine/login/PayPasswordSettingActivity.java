/*
 * Sets a pay password for the logged-in member. The ok button checks the two entries locally, then
 * sends them with the member's key through setPayPassword. A progress dialog covers the request,
 * and a String success result is shown as a toast before the screen closes.
 */
package com.torrato.yiyi.ui.mine.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;

public class PayPasswordSettingActivity extends BaseActivity implements View.OnClickListener {
    EditText pwdnewEt, repwdEt;
    Button okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_paypass_setting);
        initView();
    }

    private void initView() {
        pwdnewEt = (EditText) getViewById(R.id.pwdnewEt);
        repwdEt = (EditText) getViewById(R.id.repwdEt);
        okBtn = (Button) getViewById(R.id.okBtn);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only okBtn is registered with this listener, so any other id falls through to the empty
        // default.
        switch (v.getId()) {
            case R.id.okBtn:
                updatePass();
                break;
            default:
                break;
        }
    }

    private void updatePass() {
        // The checks stop at the first failure: an empty new password, an empty repeat, entries
        // that differ, then a length under 6. For example, "abc123" typed twice passes all four.
        String pwd = pwdnewEt.getText().toString();
        if (StringUtil.isEmpty(pwd)) {
            ToastUtil.showToast("请输入新密码");
            return;
        }
        String repwd = repwdEt.getText().toString();
        if (StringUtil.isEmpty(repwd)) {
            ToastUtil.showToast("请确定新密码");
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
		// The request is made only when isLoginPager() returns true; otherwise the method ends
		// without any message.
		if (isLoginPager()) {
			MemberModel memberModel=DatasStore.getCurMember();
			memberModel.setPayPassword(memberModel.key, pwd, repwd,new BaseModel.BaseModelIB() {

				@Override
				public void successful(Object object) {
					dismissdialog();
					// The returned String becomes the toast text. Any other result just closes the
					// dialog and keeps the screen open.
					if (null != object && object instanceof String) {
						ToastUtil.showToast(object.toString());
						ActivityStack.getInstance().finish(PayPasswordSettingActivity.this);
					}
				}

				@Override
				public void failed(ResultsModel resultsModel) {
					dismissdialog();
					ToastUtil.showToast(resultsModel.getErrorMsg());
				}

				@Override
				public void StartOp() {
					showDialog("设置支付密码");
				}
			});
		}
    }
}

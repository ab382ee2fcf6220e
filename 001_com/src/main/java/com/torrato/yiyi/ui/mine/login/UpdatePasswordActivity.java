/*
 * Screen for changing the logged-in member's password. A tap on the OK button runs updatePass,
 * which checks the three fields in turn and stops with a toast at the first problem. It then sends
 * the change through MemberModel.modify_pwd2 with the stored member key, showing a dialog while
 * the request runs and closing the screen once the server returns a message.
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

public class UpdatePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	EditText pwdoldEt, pwdnewEt, repwdEt;
	Button okBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wu_uppass_activity);
		initView();
	}

	private void initView() {
		pwdoldEt = (EditText) getViewById(R.id.pwdoldEt);
		pwdnewEt = (EditText) getViewById(R.id.pwdnewEt);
		repwdEt = (EditText) getViewById(R.id.repwdEt);
		okBtn = (Button) getViewById(R.id.okBtn);
		okBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 保存
		case R.id.okBtn:
			updatePass();
			break;
		}

	}

	/**
	 * Checks run in this order: old, new and confirm present, the two new entries equal, then
	 * length. Only the new password must have at least 6 characters, so "abc12" typed twice passes
	 * the match check and fails the length check.
	 */
	private void updatePass() {
		String pwdold = pwdoldEt.getText().toString();
		if (StringUtil.isEmpty(pwdold)) {
			ToastUtil.showToast("请输入原始密码");
			return;
		}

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

		if (!isLoginPager()) {
			return;
		}

		MemberModel memberModel = DatasStore.getCurMember();
		memberModel.modify_pwd2(memberModel.key, pwdold, pwd, repwd,
				new BaseModel.BaseModelIB() {

					@Override
					public void successful(Object o) {
						dismissdialog();
						// The screen closes only when the success result is a String, whose text
						// is shown as the toast; any other result only dismisses the dialog.
						if (o != null && o instanceof String) {
							ToastUtil.showToast(o.toString());
							ActivityStack.getInstance().finish(
									UpdatePasswordActivity.this);
						}
					}

					@Override
					public void failed(ResultsModel resultsModel) {
						dismissdialog();
						ToastUtil.showToast(resultsModel.getErrorMsg());
					}

					@Override
					public void StartOp() {
						showDialog("修改密码");
					}
				});
	}
}

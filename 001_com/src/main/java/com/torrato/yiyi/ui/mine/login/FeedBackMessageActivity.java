/*
 * Collects free-text feedback and shows how many of 50 characters remain as the user types. It
 * submits the text through MemberModel.feedback, showing a progress dialog while the request runs.
 */
package com.torrato.yiyi.ui.mine.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;

/**
 * 用户反馈界面
 *
 */
public class FeedBackMessageActivity extends BaseActivity {
    EditText feedMessage;
    TextView messageTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_feedback_activity);
        initView();
    }

    private void initView() {
        // getViewById comes from BaseActivity. The watcher is added after both lookups because it
        // writes to messageTip.
        feedMessage = (EditText) getViewById(R.id.feedback_edit);
        messageTip = (TextView) getViewById(R.id.font_tip);
        feedMessage.addTextChangedListener(watcher);
    }

    public void feedBack(View view) {
        final String massage = feedMessage.getText().toString();
        // Empty input is rejected with a toast. Otherwise the request is sent only when
        // isLoginPager() returns true.
        if (StringUtil.isEmpty(massage)) {
            ToastUtil.showToast("请填写你的宝贵意见！");
        } else {
            if (isLoginPager()) {
                MemberModel memberModel = DatasStore.getCurMember();
                memberModel.feedback(memberModel.key, massage, new BaseModel.BaseModelIB() {
                    @Override
                    public void successful(Object o) {
                        dismissdialog();
                        // The dialog closes on any success, but the message is shown and the
                        // screen finished only when the reply is a String. Any other reply leaves
                        // the user on this screen.
                        if(o!=null&&o instanceof String){
                            ToastUtil.showToast(o.toString());
                            ActivityStack.getInstance().finish(FeedBackMessageActivity.this);
                        }
                    }

                    @Override
                    public void failed(ResultsModel resultsModel) {
                        dismissdialog();
                        ToastUtil.showToast(resultsModel.getErrorMsg());
                    }

                    @Override
                    public void StartOp() {
                        showDialog("提交意见");
                    }
                });
            }
        }
    }

    /**
     * Only onTextChanged does work: it shows 50 minus the current length, so 12 characters display
     * 38.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            messageTip.setText(""+(50-s.length()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}

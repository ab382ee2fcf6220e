/*
 * Screen where the user writes a review for one order's goods. The order arrives as the
 * serializable "model" extra, and a counter shows 50 minus the typed length. The feedBack handler
 * submits through OrderModel.evaluate with the current member's key. On a String result the
 * activity shows it and finishes; on failure it stays open and shows the error message.
 */
package com.torrato.yiyi.ui.mine.order;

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
import com.torrato.yiyi.model.OrderModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.BaseActivity;

public class EvaluationActivity extends BaseActivity {

    EditText feedMessage;
    TextView messageTip;
    OrderModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_evaluation_activity);
        model = (OrderModel) getIntent().getSerializableExtra("model");
        // Without the extra the screen ends before initView, so the fields and the watcher are
        // never set up.
        if (model == null) {
            finishActivity();
        } else {
            initView();
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the remaining character count; for example, 12 typed characters show "38".
            messageTip.setText("" + (50 - s.length()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void initView() {
        feedMessage = (EditText) getViewById(R.id.feedback_edit);
        messageTip = (TextView) getViewById(R.id.font_tip);
        feedMessage.addTextChangedListener(watcher);
    }

    /**
     * Submits only when the text is non-empty and isLoginPager passes; the empty check runs first,
     * so it gives its own prompt.
     */
    public void feedBack(View view) {
        String massage = feedMessage.getText().toString();
        if (StringUtil.isEmpty(massage)) {
            ToastUtil.showToast("请填写你的宝贵意见！");
        } else if (isLoginPager()) {
            // Read right after isLoginPager succeeded; the member's key authorizes the evaluate
            // request.
            MemberModel memberModel = DatasStore.getCurMember();
            model.evaluate(memberModel.key, model.order_id, model.goods_id, massage, new BaseModel.BaseModelIB() {
                @Override
                public void successful(Object o) {
                    dismissdialog();
                    // A successful result that is not a String dismisses the dialog but leaves the
                    // screen open.
                    if (o != null && o instanceof String) {
                        ToastUtil.showToast(o.toString());
                        finishActivity();
                    }
                }

                @Override
                public void failed(ResultsModel resultsModel) {
                    dismissdialog();
                    ToastUtil.showToast(resultsModel.getErrorMsg());
                }

                @Override
                public void StartOp() {
                    // Shows the progress dialog that both outcome callbacks dismiss.
                    showDialog("提交评论...");
                }
            });
        }
    }
}

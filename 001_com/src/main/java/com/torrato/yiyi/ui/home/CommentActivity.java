/*
 * Lets a logged-in user post a new comment on a goods item, rated good or bad. The goods id comes
 * from the "id" extra, and the radio selection sets is_praise. commit sends both with the typed
 * text, and either the commit view or the keyboard Send action triggers it. On success the screen
 * finishes.
 */
package com.torrato.yiyi.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.EvaluationModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.BaseActivity;

/**
 * 评论页面
 */
@ContentView(R.layout.yj_activity_comment)
public class CommentActivity extends BaseActivity {

    private int is_praise = 1;// 0 表示差评，1 表示好评;默认为好评
    private int goodsid;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.rg_comment)
    private RadioGroup rg_comment;
    @ViewInject(R.id.et_commentContent)
    private EditText et_commentContent;
    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        // Falls back to 0 when the intent has no "id" extra.
        goodsid = getIntent().getIntExtra("id", 0);

        // The listener is attached before the first button is checked, so that check also runs it
        // and sets is_praise to 1.
        rg_comment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Only the group's first child counts as praise (1); any other checked child gives
                // 0.
                if (checkedId == group.getChildAt(0).getId())
                    is_praise = 1;
                else
                    is_praise = 0;
            }
        });


        ((RadioButton) rg_comment.getChildAt(0)).setChecked(true);

        et_commentContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // The Send action reuses the click handler with tv_commit as the view. Returning
                // true consumes every editor action.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    commit(tv_commit);
                }

                return true;
            }
        });

    }

    @OnClick(R.id.tv_commit)
    public void commit(View v) {
        if (!isLoginPager()) return;
        // Sends whatever text is present, even empty. The screen closes only on success, so a
        // failure keeps the text for another try.
        new EvaluationModel().commentGoods(DatasStore.getCurMember().key, goodsid, et_commentContent.getText().toString(), is_praise, new BaseModel.BaseModelIB() {

            @Override
            public void successful(Object obj) {
                ToastUtil.showToast("发布评论成功了！");
                finish();
            }


            @Override
            public void failed(ResultsModel resultsModel) {
                System.out.println("失败了" + resultsModel.getErrorMsg());
                // The server's error message is appended to the failure toast.
                ToastUtil.showToast("发布评论失败了！" + resultsModel.getErrorMsg());
            }

            @Override
            public void StartOp() {

            }
        });
    }

    /**
     * The goods id goes under "id", the key onCreate reads.
     */
    public static void startActivity(Activity activity, int id) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

}

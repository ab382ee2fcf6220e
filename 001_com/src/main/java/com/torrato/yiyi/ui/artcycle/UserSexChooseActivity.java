/*
 * Shows a two-option radio choice preselected from the incoming "sex" extra and hands the chosen
 * value back to the caller. onCreate inflates the layout, then initView binds the group and the
 * title bar, then the preselection runs. Tapping the title bar's right text calls feedBack, which
 * returns a "sex" extra of "0" or "1" with RESULT_OK and closes the screen.
 */
package com.torrato.yiyi.ui.artcycle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.ui.main.BaseActivity;

public class UserSexChooseActivity extends BaseActivity {
    RadioGroup radioGroup;
    TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_radio_sex_activity);

        initView();

        // A value StringUtil.isEmpty accepts, or "0" in any case, checks radio0; any other value,
        // such as "1" or "2", checks radio1.
        String sex = getIntent().getStringExtra("sex");
        if (StringUtil.isEmpty(sex) || sex.equalsIgnoreCase("0")) {
            RadioButton radioButton = getViewById(R.id.radio0);
            radioButton.setChecked(true);
        } else {
            RadioButton radioButton = getViewById(R.id.radio1);
            radioButton.setChecked(true);
        }

    }

    private void initView() {
        radioGroup = getViewById(R.id.radioGroup);
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTextRightEdit("确定");
        // The right-hand title text is the only shown trigger for feedBack.
        titleView.setOnTextRightEditLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedBack(v);
            }
        });
    }

    /**
     * Walks the group's children and stops at the first of radio1 or radio0 found checked, writing
     * "1" or "0" as the "sex" extra; if neither is checked the intent carries no extra but the
     * result is still RESULT_OK.
     */
    public void feedBack(View view) {
        Intent intent = new Intent();
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i).getId() == R.id.radio1) {
                RadioButton radioButton = getViewById(R.id.radio1);
                if (radioButton.isChecked()) {
                    intent.putExtra("sex", "1");
                    break;
                }
            }
            if (radioGroup.getChildAt(i).getId() == R.id.radio0) {
                RadioButton radioButton = getViewById(R.id.radio0);
                if (radioButton.isChecked()) {
                    intent.putExtra("sex", "0");
                    break;
                }
            }
        }
        // The result is set before finishing so the caller receives this intent.
        setResult(RESULT_OK, intent);
        finishActivity();
    }

}

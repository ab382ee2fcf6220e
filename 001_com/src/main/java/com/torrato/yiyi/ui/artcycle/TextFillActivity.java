/*
 * Shows one text field whose minimum line count and maximum length come from the extras "minLines"
 * and "maxLength", fills it with the extra "msg", and on the title bar's right button sends the
 * edited text back as "msg". It returns RESULT_OK only when the trimmed text is not empty.
 */
package com.torrato.yiyi.ui.artcycle;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.ui.main.BaseActivity;

/**
 * Edits one text of the profile: extras minLines and maxLength shape the field, msg is the current
 * text; "确定" returns the new text as msg.
 */
public class TextFillActivity extends BaseActivity {
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artcycle_textfill_activity);
        Intent intent = getIntent();
        input = getViewById(R.id.fill_input);
        // With no "minLines" extra the field starts at 1 line.
        input.setMinLines(intent.getIntExtra("minLines", 1));
        // The filter is set before msg is appended, so a msg longer than maxLength (30 when the
        // extra is missing) is cut to that length.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(intent.getIntExtra("maxLength", 30))});
        String msg = intent.getStringExtra("msg");
        if (msg != null) {
            input.append(msg);
        }
        TitleView titleView = getViewById(R.id.titleView);
        titleView.setTextRightEdit("确定");
        titleView.setOnTextRightEditLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces counts as empty, and the text sent
                // back has no leading or trailing blanks.
                String text = input.getText().toString().trim();
                if (StringUtil.isEmpty(text)) {
                    ToastUtil.showToast("请输入内容");
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("msg", text));
                finishActivity();
            }
        });
    }
}

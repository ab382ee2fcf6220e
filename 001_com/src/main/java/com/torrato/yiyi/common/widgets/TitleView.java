/*
 * Title bar built from an inflated layout: a back image, a title, a right image or right text
 * action, and a search input with a clear button. The constructor reads the isBack and titleText
 * attributes and wires back to close the hosting activity through ActivityStack. It also relays
 * input edits to an optional outside TextWatcher while toggling the clear button. changeTitleType
 * swaps title and input, and the right-side setters keep only one of image or text visible.
 */
package com.torrato.yiyi.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.ui.main.ActivityStack;

public class TitleView extends LinearLayout {

    private ImageView activityBack, activityRight;
    private TextView activityName, tvRightEdit, tvRightCancel;
    private View title_inputLay, title_delBtn;
    public EditText title_input;
    private Context mContext;

    /**
     * Read on every edit, so it can be set or replaced at any time; null means edits are not
     * forwarded.
     */
    TextWatcher textWatcher;

    public void setInputTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public TitleView(Context context) {
        // With null attributes, back stays enabled and the title falls back to the app name.
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.wu_activity_title, this);
        activityBack = (ImageView) findViewById(R.id.btn_back);
        activityRight = (ImageView) findViewById(R.id.btn_Right);
        activityName = (TextView) findViewById(R.id.title_name);
        tvRightEdit = (TextView) findViewById(R.id.tv_Right_edit);
        title_inputLay = findViewById(R.id.title_inputLay);
        title_delBtn = findViewById(R.id.title_delBtn);
        title_input = (EditText) findViewById(R.id.title_input);
        // The context is cast to Activity, so creating the view with any other context throws
        // ClassCastException.
        final Activity activity = (Activity) context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ActivityInfo);
        // Back defaults to enabled.
        boolean isBack = typedArray.getBoolean(R.styleable.ActivityInfo_isBack, true);
        // A missing titleText gives null, which is replaced below.
        String title = typedArray.getString(R.styleable.ActivityInfo_titleText);
        typedArray.recycle();
        //根据属性设置
        if (isBack) {
            // With isBack false, no listener is set, but the button keeps whatever visibility the
            // layout gives it.
            activityBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityStack.getInstance().finish(activity);
                }
            });
        }
        // Both null and empty titles fall back to the app name.
        if (TextUtils.isEmpty(title)) {
            title = getContext().getString(R.string.app_name);
        }

        activityName.setText(title);
        mContext = context;
        title_delBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged with length 0, which hides the clear button.
                title_input.getEditableText().clear();
            }
        });
        title_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button follows the text, e.g. "a" shows it and "" hides it; it changes
                // only after an edit.
                title_delBtn.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * true shows the plain title and hides the input row; false does the reverse.
     */
    public void changeTitleType(boolean onlyTilte) {
        if (onlyTilte) {
            title_inputLay.setVisibility(View.GONE);
            activityName.setVisibility(View.VISIBLE);
        } else {
            title_inputLay.setVisibility(View.VISIBLE);
            activityName.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题文字
     *
     * @param textId
     */
    public void setTitle(int textId) {
        // The resource id is resolved to a string and goes through the same path as setTilte.
        String title = getContext().getString(textId);
        setTilte(title);
    }

    /**
     * 设置标题文字
     *
     * @param title
     */
    public void setTilte(String title) {
        activityName.setText(title);
    }

    /**
     * 设置标题返回键显示隐藏
     *
     * @param Viewvls View.VISIBLE|GONE
     */
    public void setActivityBack(int Viewvls) {
        activityBack.setVisibility(Viewvls);
    }

    public void setImageResourceBack(int resid) {
        activityBack.setImageResource(resid);
    }

    /**
     * 设置标题右边按钮显示隐藏
     *
     * @param Viewvls View.VISIBLE|GONE
     */
    public void setActivityRight(int Viewvls) {
        // The right text action is always hidden here, whatever visibility the image gets.
        activityRight.setVisibility(Viewvls);
        tvRightEdit.setVisibility(android.view.View.GONE);
    }

    /**
     * 设置标题右边按钮图片
     *
     */
    public void setImageResourceRight(int resid) {
        activityRight.setImageResource(resid);
    }

    public int setTextRightEdit(String text) {
        tvRightEdit.setText(text);
        tvRightEdit.setVisibility(android.view.View.VISIBLE);
        activityRight.setVisibility(android.view.View.GONE);
        // Returns 1 when the text contains "编辑" and 0 otherwise, e.g. "编辑" gives 1 and "完成" gives
        // 0; null text throws NullPointerException at contains.
        return text.contains("编辑") ? 1 : 0;
	}

    /**
     * 设置标题返回按钮点击事件
     *
     * @param onClickListener
     */
    public void setOnBackLisener(View.OnClickListener onClickListener) {
        // This replaces the finish listener set in the constructor.
        activityBack.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题右边按钮点击事件
     *
     * @param onClickListener
     */
    public void setOnRightLisener(View.OnClickListener onClickListener) {
        activityRight.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题右边按钮点击事件
     *
     * @param onClickListener
     */
    public void setOnTextRightEditLisener(View.OnClickListener onClickListener) {
        tvRightEdit.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题返回按钮点击事件，点击后关闭当前Activity
     *
     * @param LogFlag
     */
    public void setOnBackLogLisener(final String LogFlag) {
        // This puts back the constructor's behavior, closing the activity stored at construction
        // through ActivityStack.
        activityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) mContext;
                ActivityStack.getInstance().finish(activity);
            }
        });
    }

}

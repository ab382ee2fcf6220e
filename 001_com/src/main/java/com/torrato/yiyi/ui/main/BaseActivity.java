/*
 * Base activity that registers every instance in ActivityStack when created and removes it again
 * when destroyed. It pins resources to a default configuration unless a subclass opts out through
 * isNeedSystemResConfig. It also reuses a single loading dialog, passes screen titles through an
 * intent extra, and gates actions behind a login check that opens LoginActivity.
 */
package com.torrato.yiyi.ui.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.LoadingProgressDialog;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.mine.login.LoginActivity;

public class BaseActivity extends FragmentActivity {

    LoadingProgressDialog dialog;

    /**
     * The same key is written by initTitleByIntent on an outgoing intent and read by
     * showTitleByIntent in the started activity.
     */
    String IntentTitle = "intenttitle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity so that ActivityStack can find and finish it later. onDestroy
        // removes it again.
        ActivityStack.getInstance().add(this);
        // Makes the volume keys adjust the music stream while this activity is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public void showTitleByIntent(TitleView titleView) {
        String title = getIntent().getStringExtra(IntentTitle);
        if (!StringUtil.isEmpty(title)) {
            if (titleView != null) {
                titleView.setTilte(title);
            }
        }
    }

    public void initTitleByIntent(String nextTitlt, Intent intent) {
        if (!StringUtil.isEmpty(nextTitlt)) {
            if (intent != null) {
                intent.putExtra(IntentTitle, nextTitlt);
            }
        }
    }

    public void finishActivity() {
        ActivityStack.getInstance().finish(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance from ActivityStack, so destroyed activities are not left on the
        // stack.
        ActivityStack.getInstance().finish(this);
    }

    //封装findViewById方法，减少类型转换
    protected <T extends View> T getViewById(int id) {
        // This is an unchecked cast. A wrong T fails with ClassCastException where the result is
        // assigned.
        return (T) findViewById(id);
    }

    @Override
    public Resources getResources() {
        // By default, every call resets the configuration to defaults, so user settings such as
        // font scale are not applied. A subclass that returns true from isNeedSystemResConfig gets
        // the system resources unchanged.
        if (isNeedSystemResConfig()) {
            return super.getResources();
        } else {
            Resources res = super.getResources();
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
            return res;
        }
    }

    protected boolean isNeedSystemResConfig() {
        return false;
    }

    protected void showDialog(String msg) {
        if (!isFinishing()) {
            // One dialog is created lazily and reused; later calls only change its message. It is
            // never shown once the activity is finishing.
            if (dialog == null) {
                dialog = new LoadingProgressDialog(this, msg);
            }
            dialog.setMessage(msg);
            if (!dialog.isShowing() && !isFinishing()) {
                dialog.show();
            }
        }
    }

    protected void showDialog() {
        showDialog("正在加载");
    }

    protected void dismissdialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void jump(Class<?> classes) {
        startActivity(new Intent(this, classes));
    }

    public boolean isLoginPager() {
        boolean isLogin = true;
        // Returns false either when no login is recorded or when no current member exists. In both
        // cases it shows a toast and opens LoginActivity, so callers should stop when it returns
        // false.
        if (!DatasStore.IsLogin()) {
            ToastUtil.showToast("请先登录您的帐号！");
            isLogin = false;
            jump(LoginActivity.class);
        } else {
            MemberModel memberModel = DatasStore.getCurMember();
            if (memberModel == null) {
                ToastUtil.showToast("请先登录您的帐号！");
                isLogin = false;
                jump(LoginActivity.class);
            }
        }
        return isLogin;
    }

    public void keyBoardCancle() {
        View view = getWindow().peekDecorView();
        // peekDecorView returns null before the window's decor view exists; in that case nothing
        // is hidden.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}

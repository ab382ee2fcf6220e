/*
 * Shows the splash layout and starts the push SDK. After one second it opens the guide screen and
 * finishes the splash through ActivityStack.
 */
package com.torrato.yiyi.ui.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.igexin.sdk.PushManager;
import com.torrato.yiyi.R;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;

public class SplashActivity extends BaseActivity {

    private static final int GOTO_MAIN_UI = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_splash_activity);
        // The application context is passed rather than the activity, so the SDK is not tied to
        // this short-lived screen.
        PushManager.getInstance().initialize(this.getApplicationContext());

        // The 1000 ms delay sets how long the splash is shown; the message is handled by the
        // handler below.
        handler.sendEmptyMessageDelayed(GOTO_MAIN_UI, 1000);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == GOTO_MAIN_UI) {
                jump2GuideActivity();
            }
        }
    };

    protected void jump2GuideActivity() {

        Intent mIntent = new Intent(this, YYGuideActivity.class);
        startActivity(mIntent);
        ActivityStack.getInstance().finish(this);

    }

}

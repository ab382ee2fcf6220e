/*
 * Shows the guide layout. Its enter button starts MainActivity and then hands this screen to
 * ActivityStack's finish.
 */
package com.torrato.yiyi.ui.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torrato.yiyi.R;
import com.torrato.yiyi.ui.MainActivity;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;

/**
 * The guide screen that the splash opens; its button leads on to the main screen.
 */
public class YYGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_yy_activity);
        findViewById(R.id.guide_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(YYGuideActivity.this, MainActivity.class));
                // This runs after startActivity, so MainActivity is already starting when the
                // guide is finished.
                ActivityStack.getInstance().finish(YYGuideActivity.this);
            }
        });
    }
}

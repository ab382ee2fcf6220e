/*
 * Shown after a third-party login: it reads the platform code from the intent and, for codes 1 to
 * 3, sets the title and greeting to match. It then offers two paths, quick registration through
 * PhoneRegisterActivity or binding through LoginActivity. Both forward isThirdLogin and the
 * platform code and then close this screen.
 */
package com.torrato.yiyi.ui.mine.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;

public class PlatformLoginActivity extends BaseActivity {
    @ViewInject(R.id.platform_login)
    private Button platformLogin;// 一键登录
    @ViewInject(R.id.platform_register)
    private Button platformRegister;// 快速注册
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.textView1)
    private TextView platformUser;// 第三方用户
    /**
     * Held so the click handlers can use it both as the Context for the intent and as the activity
     * to finish.
     */
    private PlatformLoginActivity activity;
    private int platformCode ;// 1:QQ 2:微信 3:新浪

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tht_activity_platform_login);
        // Fills the @ViewInject fields and binds the @OnClick methods. It must run before
        // initDatas, which writes to titleView and platformUser.
        ViewUtils.inject(this);
        activity = PlatformLoginActivity.this;

        initDatas();
    }

    private void initDatas(){
        // Gives -1 when the extra is missing. Any value other than 1, 2 or 3 leaves the layout's
        // default title and greeting.
        platformCode = getIntent().getIntExtra("loginPlatform",-1);
        //1:QQ 2:微信 3:新浪
        if(platformCode!=-1){
            switch (platformCode) {
                case 1:
                    titleView.setTilte("QQ登录");
                    platformUser.setText("亲爱的QQ用户：");
                    break;
                case 2:
                    titleView.setTilte("微信登录");
                    platformUser.setText("亲爱的微信用户：");
                    break;
                case 3:
                    titleView.setTilte("新浪登录");
                    platformUser.setText("亲爱的新浪用户：");
                    break;
            }
        }
    }

    @OnClick(R.id.platform_register)
    public void quickRegister(View v) {
        Intent intent = new Intent(activity, PhoneRegisterActivity.class);
        Bundle bundle = new Bundle();
        // These keys match the ones PhoneRegisterActivity.initDatas reads. A missing code is
        // forwarded as -1.
        bundle.putBoolean("isThirdLogin",true);
        bundle.putInt("loginPlatform",platformCode);
        intent.putExtras(bundle);
        startActivity(intent);
        ActivityStack.getInstance().finish(activity);
    }

    @OnClick(R.id.platform_login)
    public void binding(View v) {
       Intent intent = new Intent(activity,LoginActivity.class);
        // Sends the same two values as quickRegister, put directly on the intent instead of
        // through a Bundle.
        intent.putExtra("isThirdLogin",true);
        intent.putExtra("loginPlatform",platformCode);
        startActivity(intent);
        ActivityStack.getInstance().finish(activity);
    }

}

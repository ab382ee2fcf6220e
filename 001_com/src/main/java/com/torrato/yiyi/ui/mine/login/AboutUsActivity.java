package com.torrato.yiyi.ui.mine.login;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.ui.main.BaseActivity;

/**
 * 关于我们: a static page with the app's name, its installed version and a few words about it.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_about_activity);
        String version;
        try {
            // If the lookup fails, the page shows an empty version instead of closing.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) getViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
    }
}

// Stand-in for the Umeng social SDK's WXCallbackActivity: a plain Activity base for the app's
// WeChat callback screen; WeChat never calls it here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}

// Stand-in for the Easemob demo's DemoHXSDKHelper. The real helper keeps a stack of activities to
// decide whether to show message notifications; the in-process chat shows none, so pushActivity
// has nothing to do.
package com.easemob.chatuidemo;

import android.app.Activity;

import com.easemob.applib.controller.HXSDKHelper;

public class DemoHXSDKHelper extends HXSDKHelper {

	public void pushActivity(Activity activity) {
	}
}

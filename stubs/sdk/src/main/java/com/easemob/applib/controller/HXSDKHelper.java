// Stand-in for the Easemob demo's HXSDKHelper: the app-wide chat helper singleton (a
// DemoHXSDKHelper) and its notifier.
package com.easemob.applib.controller;

import com.easemob.applib.model.HXNotifier;
import com.easemob.chatuidemo.DemoHXSDKHelper;

public class HXSDKHelper {

	private static HXSDKHelper me;
	private final HXNotifier notifier = new HXNotifier();

	protected HXSDKHelper() {
	}

	public static synchronized HXSDKHelper getInstance() {
		// Made here on first use; in the demo the app makes it.
		if (me == null) me = new DemoHXSDKHelper();
		return me;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}
}

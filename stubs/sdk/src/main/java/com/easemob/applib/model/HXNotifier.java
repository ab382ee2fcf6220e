// Stand-in for the Easemob demo's HXNotifier: notes a new message of a conversation not on screen
// (the in-process replacement shows no system notification).
package com.easemob.applib.model;

import android.util.Log;

import com.easemob.chat.EMMessage;

public class HXNotifier {

	public void onNewMsg(EMMessage message) {
		Log.d("HXNotifier", "new message from " + message.getFrom() + " to " + message.getTo());
	}
}

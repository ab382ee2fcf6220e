// Stand-in for the Easemob SDK's EMChatManager, all in-process: login remembers the current user,
// conversations are kept in memory, and a sent message is stored in its conversation and handed to
// every registered EMEventListener as EventNewMessage, unless it is the current user's own (the real
// SDK never echoes a message to its sender; a message sent while another user was logged in here
// arrives as from another device). Callbacks and events run on the main thread.
package com.easemob.chat;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMConversation.EMConversationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final Map<EMEventListener, Set<EMNotifierEvent.Event>> listeners =
			new LinkedHashMap<EMEventListener, Set<EMNotifierEvent.Event>>();
	private volatile String currentUser;
	private Handler mainHandler;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Any non-empty user name logs in; the password is not checked. */
	public void login(String username, String password, final EMCallBack callback) {
		final boolean ok = username != null && username.length() > 0;
		if (ok) currentUser = username;
		post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) return;
				if (ok) callback.onSuccess();
				else callback.onError(101, "invalid user name");
			}
		});
	}

	public void logout() {
		currentUser = null;
	}

	public void logout(final EMCallBack callback) {
		logout();
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) callback.onSuccess();
			}
		});
	}

	/** The logged-in user name, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	/** The conversation with a user or group, made empty the first time it is asked for. */
	public EMConversation getConversation(String id) {
		synchronized (conversations) {
			EMConversation c = conversations.get(id);
			if (c == null) {
				c = new EMConversation();
				conversations.put(id, c);
			}
			return c;
		}
	}

	/** Ids of users and groups do not clash, so the type does not change which conversation this is. */
	public EMConversation getConversationByType(String id, EMConversationType type) {
		return getConversation(id);
	}

	/** Registers (or re-registers with new events) a listener. */
	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		synchronized (listeners) {
			listeners.put(listener, EnumSet.copyOf(Arrays.asList(events)));
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Stores the message in the conversation of its receiver, then on the main thread reports
	 * success and delivers it to the listeners registered for EventNewMessage, unless the user
	 * logged in then is its sender.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		final String user = currentUser;
		if (user == null || message.getTo() == null) {
			post(new Runnable() {
				@Override
				public void run() {
					message.status = EMMessage.Status.FAIL;
					if (callback != null) callback.onError(user == null ? 201 : 500, user == null ? "not logged in" : "no receiver");
				}
			});
			return;
		}
		if (message.getFrom() == null) message.setFrom(user);
		message.status = EMMessage.Status.INPROGRESS;
		getConversation(message.getTo()).addMessage(message);
		post(new Runnable() {
			@Override
			public void run() {
				message.status = EMMessage.Status.SUCCESS;
				if (callback != null) callback.onSuccess();
				if (message.getFrom().equals(currentUser)) return;
				ArrayList<EMEventListener> targets = new ArrayList<EMEventListener>();
				synchronized (listeners) {
					for (Map.Entry<EMEventListener, Set<EMNotifierEvent.Event>> e : listeners.entrySet()) {
						if (e.getValue().contains(EMNotifierEvent.Event.EventNewMessage)) targets.add(e.getKey());
					}
				}
				for (EMEventListener l : targets) {
					// A fragment that is no longer attached is skipped.
					if (l instanceof Fragment && !((Fragment) l).isAdded()) continue;
					l.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
				}
			}
		});
	}

	/**
	 * Every callback and event here runs later on the main looper, unlike the Easemob SDK, which
	 * calls EMCallBack and listeners on its own background threads.
	 */
	private synchronized void post(Runnable r) {
		if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(r);
	}
}

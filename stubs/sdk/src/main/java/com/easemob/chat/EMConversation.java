// Stand-in for the Easemob SDK's EMConversation: the in-memory message history with one user or
// group, with its unread count.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation() {
	}

	/** Adds a message once; a message from anyone but the logged-in user counts as unread. */
	public synchronized void addMessage(EMMessage message) {
		if (messages.contains(message)) return;
		String me = EMChatManager.getInstance().getCurrentUser();
		message.unread = message.getFrom() != null && !message.getFrom().equals(me);
		messages.add(message);
	}

	/** A copy of all messages, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getAllMsgCount() {
		return messages.size();
	}

	/** All messages are held in memory already, so there are never older ones to load. */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		return new ArrayList<EMMessage>();
	}

	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		return loadMoreMsgFromDB(startMsgId, pageSize);
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage m : messages) m.unread = false;
	}

	public synchronized int getUnreadMsgCount() {
		int n = 0;
		for (EMMessage m : messages) if (m.unread) n++;
		return n;
	}
}

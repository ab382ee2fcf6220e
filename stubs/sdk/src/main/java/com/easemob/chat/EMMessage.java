// Stand-in for the Easemob SDK's EMMessage: a chat message with its sender, receiver (user name or
// group id), body, time and string/int extension attributes.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

	private final Type type;
	private final String msgId = String.valueOf(SEQ.incrementAndGet());
	private final long msgTime = System.currentTimeMillis();
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private String from, to;
	boolean unread;
	/** CREATE until EMChatManager.sendMessage takes the message. */
	public Status status = Status.CREATE;

	private EMMessage(Type type) {
		this.type = type;
	}

	/** A message to send, from the logged-in user. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	/** The user name, or the group id for a group message, the message goes to. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	/**
	 * Only String and int values exist here; the SDK also takes boolean and JSON ones.
	 */
	public synchronized void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public synchronized void setAttribute(String key, int value) {
		attributes.put(key, value);
	}

	public synchronized String getStringAttribute(String key) throws EaseMobException {
		if (!attributes.containsKey(key)) throw new EaseMobException("attribute " + key + " not found");
		Object value = attributes.get(key);
		return value == null ? null : value.toString();
	}

	public synchronized int getIntAttribute(String key) throws EaseMobException {
		Object value = attributes.get(key);
		if (value instanceof Integer) return (Integer) value;
		try {
			if (value != null) return Integer.parseInt(value.toString());
		} catch (NumberFormatException e) {
			// falls through to the exception below
		}
		throw new EaseMobException("int attribute " + key + " not found");
	}
}

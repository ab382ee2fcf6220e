// Stand-in for the Easemob demo's MessageAdapter4 (live-room chat list): a BaseAdapter over the
// messages of one conversation, one TextView row per message reading "nick: text". Like the demo's
// adapter, it sends the user's messages that were only added to the conversation (status CREATE).
package com.easemob.chatuidemo.adapter;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

public class MessageAdapter4 extends BaseAdapter {

	private final Context context;
	private final Fragment fragment;
	private final EMConversation conversation;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private List<EMMessage> messages;

	/** chatType is the fragment's CHATTYPE_*; the conversation is the one with username (a group id). */
	public MessageAdapter4(Context context, Fragment fragment, String username, int chatType) {
		this.context = context;
		this.fragment = fragment;
		this.conversation = EMChatManager.getInstance().getConversation(username);
		messages = conversation.getAllMessages();
	}

	/**
	 * Reloads the messages, sends the user's unsent ones and scrolls the list to the last one; safe
	 * to call from any thread.
	 */
	public void refreshSelectLast() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				messages = conversation.getAllMessages();
				for (EMMessage m : messages) {
					if (m.status == EMMessage.Status.CREATE && m.getFrom() != null
							&& m.getFrom().equals(EMChatManager.getInstance().getCurrentUser())) {
						EMChatManager.getInstance().sendMessage(m, null);
					}
				}
				notifyDataSetChanged();
				AbsListView list = fragment.getView() == null ? null : findList(fragment.getView());
				if (list != null && !messages.isEmpty()) list.setSelection(messages.size() - 1);
			}
		});
	}

	/** The list view in the fragment's layout that shows this adapter. */
	private AbsListView findList(View view) {
		if (view instanceof AbsListView && ((AbsListView) view).getAdapter() == this) return (AbsListView) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				AbsListView found = findList(group.getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public EMMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
					context.getResources().getDisplayMetrics());
			tv.setPadding(pad * 2, pad, pad * 2, pad);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// White with a dark shadow stays readable over the live video.
			tv.setTextColor(Color.WHITE);
			tv.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		}
		EMMessage message = getItem(position);
		String nick;
		try {
			nick = message.getStringAttribute("member_nick");
		} catch (EaseMobException e) {
			nick = null;
		}
		if (nick == null) nick = message.getFrom() == null ? "" : message.getFrom();
		String text = message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "";
		tv.setText(nick + ": " + text);
		return tv;
	}
}

// Stand-in for the Easemob SDK's EMGroupManager, all in-process: groups live in memory. Creating a
// public group makes one with a new id owned by the current user; joining a group id not seen
// before (a group made on another device) makes it here.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();
	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

	private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	private static String user() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) throw new EaseMobException("not logged in");
		return user;
	}

	/**
	 * desc, needApprovalRequired and maxUsers are ignored here, while the SDK sends them to the
	 * server with the new group.
	 */
	public EMGroup createPublicGroup(String groupName, String desc, String[] members,
			boolean needApprovalRequired, int maxUsers) throws EaseMobException {
		String owner = user();
		EMGroup group = new EMGroup(String.valueOf(SEQ.incrementAndGet()), groupName);
		group.addMember(owner);
		if (members != null) {
			for (String m : members) group.addMember(m);
		}
		synchronized (groups) {
			groups.put(group.getId(), group);
		}
		return group;
	}

	public void joinGroup(String groupId) throws EaseMobException {
		String user = user();
		if (groupId == null || groupId.length() == 0) throw new EaseMobException("no group id");
		synchronized (groups) {
			EMGroup group = groups.get(groupId);
			if (group == null) {
				group = new EMGroup(groupId, groupId);
				groups.put(groupId, group);
			}
			group.addMember(user);
		}
	}

	public void exitFromGroup(String groupId) throws EaseMobException {
		String user = user();
		EMGroup group = getGroup(groupId);
		if (group == null) throw new EaseMobException("group " + groupId + " not found");
		group.removeMember(user);
	}

	/** The group known here, or null. */
	public EMGroup getGroup(String groupId) {
		synchronized (groups) {
			return groups.get(groupId);
		}
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		EMGroup group = getGroup(groupId);
		if (group == null) throw new EaseMobException("group " + groupId + " not found");
		return group;
	}

	/**
	 * Nothing in-process removes a user from a group or destroys one, so no change event ever
	 * fires and the listener is not kept.
	 */
	public void addGroupChangeListener(GroupChangeListener listener) {
	}

	public void removeGroupChangeListener(GroupChangeListener listener) {
	}
}

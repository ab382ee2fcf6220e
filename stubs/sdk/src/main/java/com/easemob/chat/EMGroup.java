// Stand-in for the Easemob SDK's EMGroup: an in-memory chat group with its id, name and members.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

	private final String id;
	private final String name;
	private final List<String> members = new ArrayList<String>();

	EMGroup(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getGroupName() {
		return name;
	}

	/** A copy of the members' user names. */
	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	synchronized void addMember(String user) {
		if (user != null && !members.contains(user)) members.add(user);
	}

	synchronized void removeMember(String user) {
		members.remove(user);
	}
}

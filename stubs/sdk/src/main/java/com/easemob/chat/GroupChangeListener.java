// Stand-in for the Easemob SDK's GroupChangeListener: told when the current user is removed from
// a group or a group is destroyed.
package com.easemob.chat;

public interface GroupChangeListener {
	void onUserRemoved(String groupId, String groupName);

	void onGroupDestroy(String groupId, String groupName);
}

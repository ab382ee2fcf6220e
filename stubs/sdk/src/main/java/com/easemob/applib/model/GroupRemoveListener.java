// Stand-in for the Easemob demo's GroupRemoveListener: a GroupChangeListener for the removal and
// destroy events only.
package com.easemob.applib.model;

import com.easemob.chat.GroupChangeListener;

public abstract class GroupRemoveListener implements GroupChangeListener {
}

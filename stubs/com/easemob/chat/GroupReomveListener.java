// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.chat;

/**
 * Told when the logged-in user is removed from a group or a group they are in is dissolved
 * (register with EMGroupManager.addGroupChangeListener).
 */
public abstract class GroupReomveListener {

    public abstract void onUserRemoved(String groupId, String groupName);

    public abstract void onGroupDestroy(String groupId, String groupName);
}

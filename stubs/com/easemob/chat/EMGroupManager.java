// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's groups: the local list (kept up to date by the cloud as membership changes) and
 * the calls to the cloud's group store. Groups are created and dissolved on the cloud's side
 * (InProcessCloud.createGroup / destroyGroup).
 */
public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final List<GroupReomveListener> listeners = new ArrayList<GroupReomveListener>();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** The group from the local list, or null. */
    public EMGroup getGroup(String groupId) {
        synchronized (InProcessCloud.LOCK) {
            return InProcessCloud.currentStore().localGroups.get(groupId);
        }
    }

    /** The local list of groups the logged-in user is in. */
    public List<EMGroup> getAllGroups() {
        synchronized (InProcessCloud.LOCK) {
            return new ArrayList<EMGroup>(InProcessCloud.currentStore().localGroups.values());
        }
    }

    /** The local list is held in memory and kept current by the cloud, so there is nothing to read. */
    public void loadAllGroups() {
    }

    /** The cloud's current record of a group. */
    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        return InProcessCloud.fetchGroup(groupId);
    }

    /** The groups the logged-in user is in, from the cloud; the local list is replaced by them. */
    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        return InProcessCloud.fetchJoinedGroups();
    }

    public void joinGroup(String groupId) throws EaseMobException {
        InProcessCloud.join(groupId);
    }

    /** Leaves a group (its owner cannot). */
    public void exitFromGroup(String groupId) throws EaseMobException {
        InProcessCloud.leave(groupId);
    }

    /** Stops the group's messages from being delivered to the logged-in user. */
    public void blockGroupMessage(String groupId) throws EaseMobException {
        InProcessCloud.block(groupId, true);
    }

    public void unblockGroupMessage(String groupId) throws EaseMobException {
        InProcessCloud.block(groupId, false);
    }

    /** Puts a group into the local list, replacing the copy held there. */
    public void createOrUpdateLocalGroup(EMGroup group) {
        if (group == null) {
            return;
        }
        synchronized (InProcessCloud.LOCK) {
            InProcessCloud.currentStore().localGroups.put(group.getGroupId(), group);
        }
    }

    public void addGroupChangeListener(GroupReomveListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeGroupChangeListener(GroupReomveListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    void fireUserRemoved(String groupId, String groupName) {
        for (GroupReomveListener listener : snapshot()) {
            listener.onUserRemoved(groupId, groupName);
        }
    }

    void fireGroupDestroyed(String groupId, String groupName) {
        for (GroupReomveListener listener : snapshot()) {
            listener.onGroupDestroy(groupId, groupName);
        }
    }

    private List<GroupReomveListener> snapshot() {
        synchronized (listeners) {
            return new ArrayList<GroupReomveListener>(listeners);
        }
    }
}

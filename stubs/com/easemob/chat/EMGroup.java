// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A chat group as a client sees it: a copy of the cloud's record taken at some moment. */
public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final List<String> members;
    private final boolean msgBlocked;

    EMGroup(String groupId, String groupName, List<String> members, boolean msgBlocked) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.members = Collections.unmodifiableList(new ArrayList<String>(members));
        this.msgBlocked = msgBlocked;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /** User names of the members, the owner included. */
    public List<String> getMembers() {
        return members;
    }

    /** Whether the user this copy was made for has blocked the group's messages. */
    public boolean isMsgBlocked() {
        return msgBlocked;
    }
}

// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages one user has with another user or in a group, oldest first. The stored history is the
 * "database"; the messages in memory (getAllMessages) are its newest part, widened towards older
 * messages by loadMoreMsgFromDB. Adding a message made with createSendMessage sends it.
 */
public class EMConversation {
    /** The user whose conversation this is (null: nobody was logged in). */
    final String owner;
    private final String username;
    boolean group;
    /** The whole history, oldest first. */
    final List<EMMessage> stored = new ArrayList<EMMessage>();
    /** Index in stored of the oldest message held in memory. */
    int windowStart;
    int unreadCount;
    /** How many of the newest messages a conversation holds in memory after log-in. */
    static final int MEMORY_PAGE = 20;

    EMConversation(String owner, String username, boolean group) {
        this.owner = owner;
        this.username = username;
        this.group = group;
    }

    /** The other user's name, or the group id. */
    public String getUserName() {
        return username;
    }

    public boolean isGroup() {
        synchronized (InProcessCloud.LOCK) {
            return group;
        }
    }

    /** The messages in memory, oldest first (a copy). */
    public List<EMMessage> getAllMessages() {
        synchronized (InProcessCloud.LOCK) {
            return new ArrayList<EMMessage>(stored.subList(windowStart, stored.size()));
        }
    }

    /** Number of messages in memory. */
    public int getMsgCount() {
        synchronized (InProcessCloud.LOCK) {
            return stored.size() - windowStart;
        }
    }

    /** Number of messages in the whole history. */
    public int getAllMsgCount() {
        synchronized (InProcessCloud.LOCK) {
            return stored.size();
        }
    }

    public int getUnreadMsgCount() {
        synchronized (InProcessCloud.LOCK) {
            return unreadCount;
        }
    }

    /** Marks every message read. */
    public void resetUnsetMsgCount() {
        synchronized (InProcessCloud.LOCK) {
            for (EMMessage message : stored) {
                message.unread = false;
            }
            unreadCount = 0;
        }
    }

    /** The message at a position of the in-memory list; reading it marks it read. */
    public EMMessage getMessage(int position) {
        synchronized (InProcessCloud.LOCK) {
            EMMessage message = stored.get(windowStart + position);
            markRead(message);
            return message;
        }
    }

    /** The newest message, or null when there is none. */
    public EMMessage getLastMessage() {
        synchronized (InProcessCloud.LOCK) {
            return stored.isEmpty() ? null : stored.get(stored.size() - 1);
        }
    }

    /**
     * Loads up to pageSize messages older than the message msgId (null: older than those in memory) into
     * memory and returns them, oldest first. An empty list means the start of the history was reached.
     */
    public List<EMMessage> loadMoreMsgFromDB(String msgId, int pageSize) {
        synchronized (InProcessCloud.LOCK) {
            int end = windowStart;
            if (msgId != null) {
                int index = indexOf(msgId);
                if (index >= 0 && index < end) {
                    end = index;
                }
            }
            int start = Math.max(0, end - Math.max(0, pageSize));
            List<EMMessage> page = new ArrayList<EMMessage>(stored.subList(start, end));
            windowStart = Math.min(windowStart, start);
            return page;
        }
    }

    /** Same as loadMoreMsgFromDB, for a group conversation. */
    public List<EMMessage> loadMoreGroupMsgFromDB(String msgId, int pageSize) {
        return loadMoreMsgFromDB(msgId, pageSize);
    }

    public void removeMessage(String msgId) {
        synchronized (InProcessCloud.LOCK) {
            int index = indexOf(msgId);
            if (index >= 0) {
                EMMessage removed = stored.remove(index);
                if (removed.unread) {
                    unreadCount--;
                }
                if (index < windowStart) {
                    windowStart--;
                }
            }
        }
    }

    /**
     * Adds a message. One made with createSendMessage (not yet sent) is sent: from this conversation's
     * user to getUserName(); its status becomes SUCCESS once the cloud took it, FAIL otherwise.
     */
    public void addMessage(EMMessage message) {
        boolean send;
        synchronized (InProcessCloud.LOCK) {
            if (indexOf(message.getMsgId()) >= 0) {
                return;
            }
            send = message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.CREATE;
            if (send) {
                message.from = owner;
                if (message.to == null) {
                    message.to = username;
                }
                message.msgTime = System.currentTimeMillis();
                message.status = EMMessage.Status.INPROGRESS;
            }
            append(message);
        }
        if (send) {
            InProcessCloud.send(message);
        }
    }

    /** Appends to the history and to memory (caller holds the lock). */
    void append(EMMessage message) {
        stored.add(message);
        if (message.unread) {
            unreadCount++;
        }
    }

    void clear() {
        stored.clear();
        windowStart = 0;
        unreadCount = 0;
    }

    /** Keeps the newest page of messages in memory, as after reading the history at log-in. */
    void keepNewestInMemory() {
        windowStart = Math.max(0, stored.size() - MEMORY_PAGE);
    }

    EMMessage find(String msgId) {
        int index = indexOf(msgId);
        return index >= 0 ? stored.get(index) : null;
    }

    private int indexOf(String msgId) {
        for (int i = stored.size() - 1; i >= 0; i--) {
            if (stored.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    private void markRead(EMMessage message) {
        if (message.unread) {
            message.unread = false;
            unreadCount--;
        }
    }
}

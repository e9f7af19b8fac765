// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The chat cloud, kept in this process: accounts, each account's conversations and local group list,
 * the groups, and the files sent with messages. Every EMChatManager / EMGroupManager call works on it as
 * the current user, who is whoever logged in last (EMChatManager.login).
 *
 * <p>Delivery: adding a new message (EMMessage.createSendMessage) to a conversation sends it from the
 * conversation's user; the cloud puts a copy into each recipient's conversation (for a group: every
 * member except the sender and those who blocked the group). When the recipient is the current user the
 * registered EMEventListeners get EventNewMessage (or, with none registered, the notifier is told); when
 * the sender is the current user they get EventDeliveryAck.
 *
 * <p>The public static methods are the cloud's administration side, for a server or a test:
 * creating, dissolving and changing groups, sending as any user, and reset.
 */
public final class InProcessCloud {
    static final Object LOCK = new Object();

    private static final AtomicLong GROUP_SEQ = new AtomicLong(System.currentTimeMillis());

    private static final Map<String, String> accounts = new HashMap<String, String>();
    private static final Map<String, UserStore> stores = new HashMap<String, UserStore>();
    private static final Map<String, ServerGroup> groups = new LinkedHashMap<String, ServerGroup>();
    /** Conversations kept while nobody is logged in: nothing can be sent from them. */
    private static UserStore anonymous = new UserStore(null);
    private static String currentUser;

    private InProcessCloud() {
    }

    static final class UserStore {
        final String user;
        final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
        final Map<String, EMGroup> localGroups = new LinkedHashMap<String, EMGroup>();

        UserStore(String user) {
            this.user = user;
        }

        EMConversation conversation(String username, boolean group) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null) {
                conversation = new EMConversation(user, username, group);
                conversations.put(username, conversation);
            } else if (group) {
                conversation.group = true;
            }
            return conversation;
        }
    }

    static final class ServerGroup {
        final String id;
        String name;
        final String owner;
        final Set<String> members = new LinkedHashSet<String>();
        final Set<String> blockedBy = new LinkedHashSet<String>();

        ServerGroup(String id, String name, String owner) {
            this.id = id;
            this.name = name;
            this.owner = owner;
        }

        EMGroup copyFor(String user) {
            return new EMGroup(id, name, new ArrayList<String>(members), blockedBy.contains(user));
        }
    }

    // ------------------------------------------------------------------ administration (public)

    /**
     * Creates a group owned by owner with the given members (the owner is always a member), or, when
     * the id exists, renames it and adds the members. A null id gets a new one. Returns the id.
     */
    public static String createGroup(String groupId, String groupName, String owner, Collection<String> members) {
        synchronized (LOCK) {
            String id = groupId != null ? groupId : Long.toString(GROUP_SEQ.incrementAndGet());
            ServerGroup group = groups.get(id);
            if (group == null) {
                group = new ServerGroup(id, groupName, owner);
                groups.put(id, group);
            } else if (groupName != null) {
                group.name = groupName;
            }
            if (group.owner != null) {
                group.members.add(group.owner);
            }
            if (members != null) {
                for (String member : members) {
                    if (member != null && member.length() > 0) {
                        group.members.add(member);
                    }
                }
            }
            syncLocalCopies(group);
            return id;
        }
    }

    /** The groups: id, name and owner of each. */
    public static List<String[]> groupList() {
        synchronized (LOCK) {
            List<String[]> list = new ArrayList<String[]>();
            for (ServerGroup group : groups.values()) {
                list.add(new String[] { group.id, group.name, group.owner });
            }
            return list;
        }
    }

    /** Dissolves a group; its members lose it and the current user, if a member, is told. */
    public static boolean destroyGroup(String groupId) {
        boolean tell;
        String name;
        synchronized (LOCK) {
            ServerGroup group = groups.remove(groupId);
            if (group == null) {
                return false;
            }
            for (String member : group.members) {
                store(member).localGroups.remove(groupId);
            }
            tell = currentUser != null && group.members.contains(currentUser);
            name = group.name;
        }
        if (tell) {
            EMGroupManager.getInstance().fireGroupDestroyed(groupId, name);
        }
        return true;
    }

    /** Removes a member from a group; the current user, if it is them, is told. */
    public static boolean removeUserFromGroup(String groupId, String username) {
        boolean tell;
        String name;
        synchronized (LOCK) {
            ServerGroup group = groups.get(groupId);
            if (group == null || !group.members.remove(username)) {
                return false;
            }
            group.blockedBy.remove(username);
            store(username).localGroups.remove(groupId);
            syncLocalCopies(group);
            tell = username.equals(currentUser);
            name = group.name;
        }
        if (tell) {
            EMGroupManager.getInstance().fireUserRemoved(groupId, name);
        }
        return true;
    }

    /** Makes two accounts contacts of each other; the current user, if one of them, is told of the other. */
    public static void addContact(String user, String contact) {
        String current = currentUser();
        if (user.equals(current)) {
            EMContactManager.getInstance().fireContactAdded(contact);
        } else if (contact.equals(current)) {
            EMContactManager.getInstance().fireContactAdded(user);
        }
    }

    /**
     * Sends a message as the given user (who need not be logged in), e.g. a notice from a system
     * account. The sender's copy goes into the sender's own conversation. Returns the message's status.
     */
    public static EMMessage.Status sendAs(String from, EMMessage message) {
        EMConversation conversation;
        synchronized (LOCK) {
            message.direct = EMMessage.Direct.SEND;
            message.status = EMMessage.Status.CREATE;
            conversation = store(from).conversation(message.getTo(),
                    message.getChatType() == EMMessage.ChatType.GroupChat);
        }
        conversation.addMessage(message);
        return message.status;
    }

    /** Deletes an account; a logged-in holder is disconnected with -1023 (user removed). */
    public static boolean removeAccount(String username) {
        synchronized (LOCK) {
            if (accounts.remove(username) == null) {
                return false;
            }
            stores.remove(username);
        }
        dropIfCurrent(username, -1023);
        return true;
    }

    /** The account logs in on another device; this one, if logged in as it, is disconnected with -1014. */
    public static void loginElsewhere(String username) {
        dropIfCurrent(username, -1014);
    }

    private static void dropIfCurrent(String username, int error) {
        synchronized (LOCK) {
            if (username == null || !username.equals(currentUser)) {
                return;
            }
            currentUser = null;
        }
        EMChatManager.getInstance().fireDisconnected(error);
    }

    /** Forgets everything: accounts, conversations, groups, the current user. */
    public static void reset() {
        synchronized (LOCK) {
            accounts.clear();
            stores.clear();
            groups.clear();
            anonymous = new UserStore(null);
            currentUser = null;
        }
    }

    // ------------------------------------------------------------------ client side (package)

    static String currentUser() {
        synchronized (LOCK) {
            return currentUser;
        }
    }

    /** Logs in (registering the account on first log-in); null on success, else the reason. */
    static String login(String username, String password) {
        synchronized (LOCK) {
            if (username == null || username.length() == 0) {
                return "user name is empty";
            }
            String known = accounts.get(username);
            String given = password == null ? "" : password;
            if (known == null) {
                accounts.put(username, given);
            } else if (!known.equals(given)) {
                return "invalid password";
            }
            currentUser = username;
            for (EMConversation conversation : store(username).conversations.values()) {
                conversation.keepNewestInMemory();
            }
            return null;
        }
    }

    static void logout() {
        synchronized (LOCK) {
            currentUser = null;
        }
    }

    /** The current user's store (caller holds the lock). */
    static UserStore currentStore() {
        return currentUser == null ? anonymous : store(currentUser);
    }

    private static UserStore store(String user) {
        UserStore store = stores.get(user);
        if (store == null) {
            store = new UserStore(user);
            stores.put(user, store);
        }
        return store;
    }

    static boolean groupExists(String groupId) {
        synchronized (LOCK) {
            return groups.containsKey(groupId);
        }
    }

    /** Delivers a message already added to its sender's conversation (see EMConversation.addMessage). */
    static void send(EMMessage message) {
        String failure = upload(message);
        List<EMMessage> forCurrentUser = new ArrayList<EMMessage>();
        boolean ackSender;
        synchronized (LOCK) {
            String from = message.from;
            String to = message.to;
            List<String> recipients = new ArrayList<String>();
            if (failure == null && from == null) {
                failure = "not logged in";
            }
            if (failure == null && to == null) {
                failure = "no recipient";
            }
            boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
            if (failure == null && group) {
                ServerGroup target = groups.get(to);
                if (target == null) {
                    failure = "group " + to + " does not exist";
                } else if (!target.members.contains(from)) {
                    failure = from + " is not a member of group " + to;
                } else {
                    for (String member : target.members) {
                        if (!member.equals(from) && !target.blockedBy.contains(member)) {
                            recipients.add(member);
                        }
                    }
                }
            } else if (failure == null && !to.equals(from)) {
                recipients.add(to);
            }
            if (failure != null) {
                android.util.Log.w("InProcessCloud", "message " + message.getMsgId() + " not sent: " + failure);
                message.status = EMMessage.Status.FAIL;
                return;
            }
            for (String recipient : recipients) {
                EMMessage copy = message.copyForReceiver();
                store(recipient).conversation(group ? to : from, group).append(copy);
                if (recipient.equals(currentUser)) {
                    forCurrentUser.add(copy);
                }
            }
            message.status = EMMessage.Status.SUCCESS;
            message.isDelivered = !recipients.isEmpty();
            ackSender = message.isDelivered && from.equals(currentUser);
        }
        EMChatManager manager = EMChatManager.getInstance();
        for (EMMessage copy : forCurrentUser) {
            manager.dispatchNewMessage(copy);
        }
        if (ackSender) {
            manager.dispatch(com.easemob.EMNotifierEvent.Event.EventDeliveryAck, message);
        }
    }

    /** Keeps a copy of the message's files in the cloud; null when done, else the reason. */
    private static String upload(EMMessage message) {
        if (!(message.getBody() instanceof FileMessageBody)) {
            return null;
        }
        FileMessageBody body = (FileMessageBody) message.getBody();
        try {
            body.remoteUrl = keepFile(body.localUrl, message.getMsgId() + "_" + body.fileName);
            if (body instanceof ImageMessageBody) {
                ((ImageMessageBody) body).thumbnailUrl = body.remoteUrl;
            } else if (body instanceof VideoMessageBody) {
                VideoMessageBody video = (VideoMessageBody) body;
                if (video.localThumb != null && new File(video.localThumb).isFile()) {
                    video.thumbnailUrl = keepFile(video.localThumb, message.getMsgId() + "_thumb");
                }
            }
            return null;
        } catch (IOException e) {
            return "upload failed: " + e.getMessage();
        }
    }

    private static String keepFile(String localPath, String name) throws IOException {
        if (localPath == null || !new File(localPath).isFile()) {
            throw new IOException("no file at " + localPath);
        }
        File target = new File(storageDir(), name);
        InputStream in = new FileInputStream(localPath);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return target.toURI().toString();
    }

    /** Where the cloud keeps the files sent with messages. */
    static File storageDir() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "im-cloud-files");
        dir.mkdirs();
        return dir;
    }

    // ------------------------------------------------------------------ groups, as the current user

    static EaseMobException notLoggedIn() {
        return new EaseMobException("not logged in");
    }

    static EMGroup fetchGroup(String groupId) throws EaseMobException {
        synchronized (LOCK) {
            ServerGroup group = groups.get(groupId);
            if (group == null) {
                throw new EaseMobException("group " + groupId + " does not exist");
            }
            return group.copyFor(currentUser);
        }
    }

    static List<EMGroup> fetchJoinedGroups() throws EaseMobException {
        synchronized (LOCK) {
            if (currentUser == null) {
                throw notLoggedIn();
            }
            List<EMGroup> joined = new ArrayList<EMGroup>();
            Map<String, EMGroup> local = store(currentUser).localGroups;
            local.clear();
            for (ServerGroup group : groups.values()) {
                if (group.members.contains(currentUser)) {
                    EMGroup copy = group.copyFor(currentUser);
                    joined.add(copy);
                    local.put(group.id, copy);
                }
            }
            return joined;
        }
    }

    static void join(String groupId) throws EaseMobException {
        synchronized (LOCK) {
            ServerGroup group = memberCheck(groupId, false);
            group.members.add(currentUser);
            syncLocalCopies(group);
        }
    }

    static void leave(String groupId) throws EaseMobException {
        synchronized (LOCK) {
            ServerGroup group = memberCheck(groupId, true);
            if (currentUser.equals(group.owner)) {
                throw new EaseMobException("the owner cannot leave group " + groupId);
            }
            group.members.remove(currentUser);
            group.blockedBy.remove(currentUser);
            store(currentUser).localGroups.remove(groupId);
            syncLocalCopies(group);
        }
    }

    static void block(String groupId, boolean blocked) throws EaseMobException {
        synchronized (LOCK) {
            ServerGroup group = memberCheck(groupId, true);
            if (blocked) {
                group.blockedBy.add(currentUser);
            } else {
                group.blockedBy.remove(currentUser);
            }
            store(currentUser).localGroups.put(groupId, group.copyFor(currentUser));
        }
    }

    private static ServerGroup memberCheck(String groupId, boolean mustBeMember) throws EaseMobException {
        if (currentUser == null) {
            throw notLoggedIn();
        }
        ServerGroup group = groups.get(groupId);
        if (group == null) {
            throw new EaseMobException("group " + groupId + " does not exist");
        }
        if (mustBeMember && !group.members.contains(currentUser)) {
            throw new EaseMobException(currentUser + " is not a member of group " + groupId);
        }
        return group;
    }

    /** Gives every member an up-to-date copy in their local group list (caller holds the lock). */
    private static void syncLocalCopies(ServerGroup group) {
        for (String member : group.members) {
            store(member).localGroups.put(group.id, group.copyFor(member));
        }
    }
}

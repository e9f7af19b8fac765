// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.controller.HXSDKModel;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Log-in and the logged-in user's conversations in the in-process cloud (see InProcessCloud for how
 * messages travel between users), plus the event listeners and the chat options.
 */
public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<EMEventListener, Set<EMNotifierEvent.Event>> listeners =
            new LinkedHashMap<EMEventListener, Set<EMNotifierEvent.Event>>();
    private EMChatOptions chatOptions;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Logs in; the first log-in of a name registers it with that password, later ones must give the same
     * password. The callback runs on the calling thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        String failure = InProcessCloud.login(username, password);
        if (callback != null) {
            if (failure == null) {
                callback.onSuccess();
            } else {
                callback.onError(-1, failure);
            }
        }
    }

    public void logout() {
        InProcessCloud.logout();
    }

    /** The logged-in user's name, or null. */
    public String getCurrentUser() {
        return InProcessCloud.currentUser();
    }

    private final Map<String, String> nicks = new java.util.HashMap<String, String>();

    /** Sets the nickname the logged-in user's push notifications show; false when nobody is logged in. */
    public boolean updateCurrentUserNick(String nick) {
        String user = InProcessCloud.currentUser();
        if (user == null || nick == null) {
            return false;
        }
        synchronized (nicks) {
            nicks.put(user, nick);
        }
        return true;
    }

    /** The conversation with a user or group, created empty when there is none yet. */
    public EMConversation getConversation(String username) {
        synchronized (InProcessCloud.LOCK) {
            return InProcessCloud.currentStore().conversation(username, InProcessCloud.groupExists(username));
        }
    }

    /** Empties the conversation's history; false when there is no such conversation. */
    public boolean clearConversation(String username) {
        synchronized (InProcessCloud.LOCK) {
            EMConversation conversation = InProcessCloud.currentStore().conversations.get(username);
            if (conversation == null) {
                return false;
            }
            conversation.clear();
            return true;
        }
    }

    /** Removes the conversation with its history; false when there is no such conversation. */
    public boolean deleteConversation(String username) {
        synchronized (InProcessCloud.LOCK) {
            return InProcessCloud.currentStore().conversations.remove(username) != null;
        }
    }

    /** The logged-in user's conversations by user name / group id (a copy of the table). */
    public Hashtable<String, EMConversation> getAllConversations() {
        synchronized (InProcessCloud.LOCK) {
            return new Hashtable<String, EMConversation>(InProcessCloud.currentStore().conversations);
        }
    }

    /** Puts the newest messages of every conversation in memory (done at log-in as well). */
    public void loadAllConversations() {
        synchronized (InProcessCloud.LOCK) {
            for (EMConversation conversation : InProcessCloud.currentStore().conversations.values()) {
                if (conversation.getMsgCount() == 0) {
                    conversation.keepNewestInMemory();
                }
            }
        }
    }

    /** A message of the logged-in user's conversations, or null. */
    public EMMessage getMessage(String msgId) {
        synchronized (InProcessCloud.LOCK) {
            for (EMConversation conversation : InProcessCloud.currentStore().conversations.values()) {
                EMMessage message = conversation.find(msgId);
                if (message != null) {
                    return message;
                }
            }
            return null;
        }
    }

    /** Registers a listener for the given events (all events when none are given). */
    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        Set<EMNotifierEvent.Event> wanted = events == null || events.length == 0
                ? EnumSet.allOf(EMNotifierEvent.Event.class)
                : EnumSet.copyOf(Arrays.asList(events));
        synchronized (listeners) {
            listeners.put(listener, wanted);
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();

    public void addConnectionListener(EMConnectionListener listener) {
        synchronized (connectionListeners) {
            if (listener != null && !connectionListeners.contains(listener)) {
                connectionListeners.add(listener);
            }
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        synchronized (connectionListeners) {
            connectionListeners.remove(listener);
        }
    }

    /** The cloud dropped the current user's connection (see InProcessCloud.removeAccount / loginElsewhere). */
    void fireDisconnected(int error) {
        List<EMConnectionListener> targets;
        synchronized (connectionListeners) {
            targets = new ArrayList<EMConnectionListener>(connectionListeners);
        }
        for (EMConnectionListener listener : targets) {
            listener.onDisconnected(error);
        }
    }

    /** The options in effect; at first use they take the saved settings of HXSDKHelper's model. */
    public synchronized EMChatOptions getChatOptions() {
        if (chatOptions == null) {
            HXSDKModel model = HXSDKHelper.getInstance().getModel();
            chatOptions = new EMChatOptions();
            chatOptions.setNotificationEnable(model.getSettingMsgNotification());
            chatOptions.setNoticeBySound(model.getSettingMsgSound());
            chatOptions.setNoticedByVibrate(model.getSettingMsgVibrate());
        }
        return chatOptions;
    }

    public synchronized void setChatOptions(EMChatOptions options) {
        if (options != null) {
            chatOptions = options;
        }
    }

    /**
     * Downloads the file of a received message so it can be shown or played: the voice recording, the
     * picture, or a video's thumbnail. Runs on the calling thread; the message's status tells the outcome.
     */
    public void asyncFetchMessage(EMMessage message) {
        if (message == null || !(message.getBody() instanceof FileMessageBody)) {
            return;
        }
        FileMessageBody body = (FileMessageBody) message.getBody();
        String remote;
        String local;
        if (body instanceof VideoMessageBody) {
            remote = ((VideoMessageBody) body).getThumbnailUrl();
            local = ((VideoMessageBody) body).getLocalThumb();
        } else {
            remote = body.getRemoteUrl();
            local = body.getLocalUrl();
        }
        if (remote == null || local == null || new File(local).isFile()) {
            return;
        }
        message.status = EMMessage.Status.INPROGRESS;
        final EMMessage target = message;
        new HttpFileManager(EMChat.getInstance().getAppContext(), EMChatConfig.getInstance().getStorageUrl())
                .downloadFile(remote, local, EMChatConfig.getInstance().APPKEY, null, new CloudOperationCallback() {
                    public void onSuccess(String result) {
                        target.status = EMMessage.Status.SUCCESS;
                    }

                    public void onError(String error) {
                        target.status = EMMessage.Status.FAIL;
                    }

                    public void onProgress(int progress) {
                    }
                });
    }

    /** A message arrived for the logged-in user: to the listeners, or with none to the notifier. */
    void dispatchNewMessage(EMMessage message) {
        if (!dispatch(EMNotifierEvent.Event.EventNewMessage, message)) {
            HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
        }
    }

    /** Tells the listeners registered for the event; false when there were none. */
    boolean dispatch(EMNotifierEvent.Event event, Object data) {
        List<EMEventListener> targets = new ArrayList<EMEventListener>();
        synchronized (listeners) {
            for (Map.Entry<EMEventListener, Set<EMNotifierEvent.Event>> entry : listeners.entrySet()) {
                if (entry.getValue().contains(event)) {
                    targets.add(entry.getKey());
                }
            }
        }
        EMNotifierEvent notifierEvent = new EMNotifierEvent(event, data);
        for (EMEventListener listener : targets) {
            listener.onEvent(notifierEvent);
        }
        return !targets.isEmpty();
    }
}

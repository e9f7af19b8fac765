// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.applib.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Announces new chat messages as EMChatManager's options say: one status-bar notification counting the
 * messages since the last reset, a tone and a vibration (at most one alert a second, once per message).
 */
public class HXNotifier {
    private static final int NOTIFICATION_ID = 341;
    private static final String CHANNEL_ID = "chat_messages";
    private static final long ALERT_INTERVAL_MS = 1000;

    private int notifyCount;
    private final Set<String> notifyingChats = new LinkedHashSet<String>();
    private long lastAlertTime = -ALERT_INTERVAL_MS;
    private String lastAlertedMsgId;

    HXNotifier() {
    }

    /** Clears the count of announced messages and removes the notification (the user is in the app). */
    public synchronized void reset() {
        notifyCount = 0;
        notifyingChats.clear();
        Context context = EMChat.getInstance().getAppContext();
        if (context != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(NOTIFICATION_ID);
            }
        }
    }

    /**
     * Called by a chat page for each message it handles. When the notification shown so far concerns only
     * that message's chat, it is removed: the user is in that chat now.
     */
    public synchronized void preChat(EMMessage message) {
        if (message != null && notifyingChats.size() == 1 && notifyingChats.contains(chatOf(message))) {
            reset();
        }
    }

    /** Announces a message for a chat that is not on screen: notification, then tone and vibration. */
    public synchronized void onNewMsg(EMMessage message) {
        if (!announced(message)) {
            return;
        }
        notifyCount++;
        notifyingChats.add(chatOf(message));
        postNotification(message);
        viberateAndPlayTone(message);
    }

    /** Plays the tone and vibrates for a message, as the options allow. */
    public synchronized void viberateAndPlayTone(EMMessage message) {
        if (!announced(message) || message.getMsgId().equals(lastAlertedMsgId)) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (now - lastAlertTime < ALERT_INTERVAL_MS) {
            return;
        }
        lastAlertTime = now;
        lastAlertedMsgId = message.getMsgId();
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        Context context = EMChat.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        try {
            if (options.getNoticedByVibrate()) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
                }
            }
            if (options.getNoticedBySound()) {
                Ringtone tone = RingtoneManager.getRingtone(context,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                if (tone != null) {
                    tone.play();
                }
            }
        } catch (RuntimeException e) {
            Log.w("HXNotifier", "alert failed", e);
        }
    }

    /** Notifications on, and not a group the user asked not to be notified about. */
    private static boolean announced(EMMessage message) {
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        if (message == null || !options.getNotificationEnable()) {
            return false;
        }
        List<String> silentGroups = options.getReceiveNoNotifyGroup();
        return !(message.getChatType() == EMMessage.ChatType.GroupChat && silentGroups != null
                && silentGroups.contains(message.getTo()));
    }

    private static String chatOf(EMMessage message) {
        boolean toOther = message.getChatType() == EMMessage.ChatType.GroupChat
                || message.direct == EMMessage.Direct.SEND;
        return toOther ? message.getTo() : message.getFrom();
    }

    private void postNotification(EMMessage message) {
        Context context = EMChat.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String text;
        if (notifyCount == 1) {
            String content = message.getBody() instanceof TextMessageBody
                    ? ((TextMessageBody) message.getBody()).getMessage()
                    : "[" + message.getType().name().toLowerCase() + "]";
            text = message.getFrom() + ": " + content;
        } else {
            text = notifyingChats.size() + " chats, " + notifyCount + " new messages";
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, "Chat", NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon != 0
                        ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setTicker(text)
                .setNumber(notifyCount)
                .setWhen(message.getMsgTime())
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        try {
            manager.notify(NOTIFICATION_ID, builder.build());
        } catch (RuntimeException e) {
            Log.w("HXNotifier", "cannot post notification", e);
        }
    }
}

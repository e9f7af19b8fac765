// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.chat.EMChat;

/**
 * The user's chat settings (notify on new messages, with sound, with vibration), saved in the app's
 * preferences; all on until changed. Without an app context they are kept in memory only.
 */
public class HXSDKModel {
    private static final String PREFS = "chat_settings";
    private static final String KEY_NOTIFICATION = "msg_notification";
    private static final String KEY_SOUND = "msg_sound";
    private static final String KEY_VIBRATE = "msg_vibrate";

    private boolean notification = true;
    private boolean sound = true;
    private boolean vibrate = true;

    HXSDKModel() {
    }

    public void setSettingMsgNotification(boolean enabled) {
        notification = enabled;
        save(KEY_NOTIFICATION, enabled);
    }

    public boolean getSettingMsgNotification() {
        return read(KEY_NOTIFICATION, notification);
    }

    public void setSettingMsgSound(boolean enabled) {
        sound = enabled;
        save(KEY_SOUND, enabled);
    }

    public boolean getSettingMsgSound() {
        return read(KEY_SOUND, sound);
    }

    public void setSettingMsgVibrate(boolean enabled) {
        vibrate = enabled;
        save(KEY_VIBRATE, enabled);
    }

    public boolean getSettingMsgVibrate() {
        return read(KEY_VIBRATE, vibrate);
    }

    private static SharedPreferences prefs() {
        Context context = EMChat.getInstance().getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void save(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).commit();
        }
    }

    private static boolean read(String key, boolean inMemory) {
        SharedPreferences prefs = prefs();
        return prefs == null ? inMemory : prefs.getBoolean(key, inMemory);
    }
}

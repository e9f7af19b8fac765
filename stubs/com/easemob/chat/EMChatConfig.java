// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.chat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The app's key for the chat cloud and where the cloud keeps uploaded files. */
public class EMChatConfig {
    private static EMChatConfig instance;

    /** From the manifest meta-data EASEMOB_APPKEY when present. */
    public String APPKEY;

    private EMChatConfig() {
        APPKEY = readAppKey();
    }

    public static synchronized EMChatConfig getInstance() {
        if (instance == null) {
            instance = new EMChatConfig();
        }
        return instance;
    }

    /** Base URL of the cloud's file storage: files sent with messages are kept there. */
    public String getStorageUrl() {
        return InProcessCloud.storageDir().toURI().toString();
    }

    private static String readAppKey() {
        Context context = EMChat.getInstance().getAppContext();
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.getString("EASEMOB_APPKEY") != null) {
                    return info.metaData.getString("EASEMOB_APPKEY");
                }
            } catch (Exception ignored) {
                // no package information available
            }
        }
        return "local#chat";
    }
}

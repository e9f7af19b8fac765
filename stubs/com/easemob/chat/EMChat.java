// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.chat;

import android.content.Context;

/**
 * Holds the application context the SDK works with (files, settings, notifications).
 * init(Context) sets it; without it the running application is looked up.
 */
public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    private volatile Context appContext;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The context given to init, else the process's current Application, else null. */
    public Context getAppContext() {
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    appContext = (Context) app;
                }
            } catch (Throwable ignored) {
                // not running inside an Android process
            }
        }
        return appContext;
    }
}

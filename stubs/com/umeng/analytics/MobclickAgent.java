// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): page sessions and custom events
// are written to the device log only; nothing is reported to any server.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "session resume: " + name(context));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "session pause: " + name(context));
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId + " from " + name(context));
    }

    private static String name(Context context) {
        return context == null ? "?" : context.getClass().getSimpleName();
    }
}

// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.util;

import android.util.Log;

/** Debug log of the chat SDK. */
public class EMLog {
    private EMLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}

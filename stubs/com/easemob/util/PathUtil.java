// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.util;

import android.content.Context;
import android.os.Environment;

import com.easemob.chat.EMChat;

import java.io.File;

/** Directories for chat files: pictures, voice recordings, videos and other files. */
public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    public File getVideoPath() {
        return dir("video");
    }

    /** A sub-directory of the app's external files directory (internal files when there is none). */
    private static File dir(String name) {
        File base = null;
        Context context = EMChat.getInstance().getAppContext();
        if (context != null) {
            base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
        }
        if (base == null) {
            base = new File(Environment.getExternalStorageDirectory(), "chat");
        }
        File dir = new File(base, "chat/" + name);
        dir.mkdirs();
        return dir;
    }
}

// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/** Opening a received file with an app that can show it. */
public class FileUtils {
    private FileUtils() {
    }

    /** Starts a viewer for the file, chosen by its extension's MIME type. */
    public static void openFile(File file, Activity activity) {
        if (file == null || !file.exists()) {
            Log.w("FileUtils", "no file to open: " + file);
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = null;
        if (dot >= 0) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mime != null ? mime : "*/*");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app can open " + name, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Callback for each first-pass image. One a overload marks the image done through
 * hasUnsavedChanges, appends a URL built from a fixed prefix and the key to draftText, and deletes
 * the temporary file. The other marks it done, appends the local URI to draftNote and logs the
 * message.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.text.TextUtils;

import com.solsavo.chexiaopang.personal.util.AppUtils;

import java.io.File;

import org.json.JSONObject;

class ReleaseCarUploadCallback extends com.d.a.c_2
{
    final ReleaseCarUploadThread uploadTask;
    private final String key;
    private final File file;
    private final String uri;

    ReleaseCarUploadCallback(ReleaseCarUploadThread releaseCarUploadThread, String uploadKey, File tempFile, String localUri)
    {
        uploadTask = releaseCarUploadThread;
        key = uploadKey;
        file = tempFile;
        uri = localUri;
    }

    public void a(JSONObject response)
    {
        uploadTask.activity.hasUnsavedChanges = true;
        String url = "http://cdn.example/" + key;
        ReleaseCarActivity activity = uploadTask.activity;

        activity.draftText = (activity.draftText + (TextUtils.isEmpty(uploadTask.activity.draftText) ? url : "##" + url));
        if ((file != null) && (file.exists()))
            file.delete();
    }

    public void a(com.d.e.j exception)
    {
        uploadTask.activity.hasUnsavedChanges = true;
        ReleaseCarActivity activity = uploadTask.activity;
        // draftNote collects these URIs joined by "##", which ReleaseCarUploadThread later splits
        // and sends once more.
        activity.draftNote = (activity.draftNote + (TextUtils.isEmpty(uploadTask.activity.draftNote) ? uri : "##" + uri));
        AppUtils.log(exception.getMessage());
    }
}

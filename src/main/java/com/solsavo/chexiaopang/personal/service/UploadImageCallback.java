/*
 * Result handler for the first upload attempt of each image in UploadImageThread. Setting
 * service.uploadDone in either overload releases the thread's polling loop. The JSONObject
 * overload builds the remote URL from a fixed prefix and the generated remote name, appends it to
 * service.uploadedUrls and removes the compressed file. The other overload queues localPath in
 * service.failedNames for the thread's retry pass.
 */
package com.solsavo.chexiaopang.personal.service;

import android.text.TextUtils;
import android.util.Log;

import com.solsavo.chexiaopang.personal.util.AppUtils;

import java.io.File;

import org.json.JSONObject;

class UploadImageCallback extends com.d.a.c_2 {
    final UploadImageThread thread;
    private final String remoteName;
    private final File localFile;
    private final String localPath;

    UploadImageCallback(UploadImageThread thread,
                        String remoteName, File localCur, String localPath) {
        this.thread = thread;
        this.remoteName = remoteName;
        this.localFile = localCur;
        this.localPath = localPath;
    }

    @Override
    public void a(JSONObject response) {
        com.umeng.analytics.MobclickAgent.onEvent(thread.service, "android_UploadImage_Success");
        thread.service.uploadDone = true;

        String urlLink = "http://images.example/" + this.remoteName;
        Log.v("test1", "---->11111onSuccess:" + urlLink);
        ChexiaopangService service = thread.service;
        String previousUrls = service.uploadedUrls;
        service.uploadedUrls = (previousUrls
                + (!TextUtils.isEmpty(thread.service.uploadedUrls) ? "##"
                + urlLink : urlLink));

        // localFile is null when ImageCache had no compressed copy, so the original picture is not
        // deleted here.
        if (this.localFile != null && this.localFile.exists()) {
            this.localFile.delete();
        }
    }

    @Override
    public void a(com.d.e.j error) {
        com.umeng.analytics.MobclickAgent.onEvent(thread.service, "android_UploadImage_Failure");
        thread.service.uploadDone = true;
        Log.v("test1", "" + this.localPath);
        Log.v("test1", error.getMessage());
        String previousNames = thread.service.failedNames;
        // This ##-joined list is split right after the first pass, and each entry is uploaded once
        // more with UploadExtraImageCallback.
        thread.service.failedNames = (previousNames
                + (!TextUtils.isEmpty(thread.service.failedNames) ? "##"
                + this.localPath : this.localPath));
        AppUtils.log(error.getMessage());
    }

}

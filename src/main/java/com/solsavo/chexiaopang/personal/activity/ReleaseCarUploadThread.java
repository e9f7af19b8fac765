/*
 * Background thread that sends a car's images one at a time and then saves the car. For each URI
 * it prefers a compressed copy from ImageCache and hands it, with a ReleaseCarUploadCallback, to
 * com.d.c.a_2.a. It then polls every 300 ms until that callback sets activity.hasUnsavedChanges;
 * activity.isEditing keeps the loop from issuing the same image twice. URIs the callback put in
 * draftNote are sent once more with ReleaseCarRetryUploadCallback. After that, the URLs gathered
 * in draftText are appended to carInfo.pics and CarUpdateTask is run.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.net.Uri;
import android.text.TextUtils;

import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.util.ImageCache;

import java.io.File;
import java.util.HashMap;
import java.util.List;

class ReleaseCarUploadThread extends Thread
{
    final ReleaseCarActivity activity;
    private final List imageUris;
    private final String bucket;
    private final CarInfo carInfo;

    ReleaseCarUploadThread(ReleaseCarActivity releaseCarActivity, List uris, String uploadBucket, CarInfo info)
    {
        activity = releaseCarActivity;
        imageUris = uris;
        bucket = uploadBucket;
        carInfo = info;
    }

    public void run() {
        // Both accumulators are reset, so results from an earlier run do not leak into this run's
        // pics or retry list.
        activity.draftText = "";
        activity.draftNote = "";
        if ((imageUris != null) && (imageUris.size() > 0)) {
            for (String uriString : (List<String>) imageUris) {
                String localUri = "";
                String path = AppUtils.getPathFromUri(Uri.parse(uriString), activity);
                File tempFile = ImageCache.getInstance().getCompressedFile(path);
                if (tempFile != null)
                    localUri = Uri.fromFile(tempFile).toString();
                // Falls back to the original URI when ImageCache returned null.
                if (TextUtils.isEmpty(localUri))
                    localUri = Uri.parse(uriString).toString();

                // Both flags are cleared for each image: hasUnsavedChanges ends the wait once a
                // callback sets it, and isEditing records that this image's request is already
                // out.
                activity.hasUnsavedChanges = false;
                activity.isEditing = false;
                // wait until the upload callback reports this image as finished
                while (!activity.hasUnsavedChanges) {
                    if (!activity.isEditing) {
                        activity.isEditing = true;
                        // Key = current time string + milliseconds + random int in 0..9999 + file
                        // suffix; for example, a random value of 0.4321 contributes 4321.
                        String key = "" + AppUtils.getCurrentTime("") + "" + String.valueOf(System.currentTimeMillis()) + "" + String.valueOf((int)(Math.random() * 10000.0D)) + AppUtils.getFileSuffix(localUri);
                        com.d.c.e uploadParams = new com.d.c.e();
                        uploadParams.d = new HashMap<String, String>();
                        com.d.c.a_2.a(activity, bucket, key, Uri.parse(localUri), uploadParams, new ReleaseCarUploadCallback(this, key, tempFile, localUri));
                    }
                    try {
                        // Sleeping 300 ms between checks keeps this thread waiting for the
                        // callback; an interrupt is only printed and the wait continues.
                        Thread.sleep(300L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // retry the images whose first upload failed
        if (!TextUtils.isEmpty(activity.draftNote)) {
            // The split happens once before retrying, so URIs the retry callback appends to
            // draftNote are not retried again in this run.
            String[] failedUris = activity.draftNote.split("##");
            int count = failedUris.length;
            for (int index = 0; index < count; index++) {
                String uriString = failedUris[index];
                String localUri = "";
                Uri parsedUri = Uri.parse(uriString);
                File tempFile = ImageCache.getInstance().getCompressedFile(AppUtils.getPathFromUri(parsedUri, activity));
                if (tempFile != null)
                    localUri = Uri.fromFile(tempFile).toString();
                if (TextUtils.isEmpty(localUri)) {
                    localUri = Uri.parse(uriString).toString();
                }

                activity.hasUnsavedChanges = false;
                activity.isEditing = false;
                while (!activity.hasUnsavedChanges) {
                    if (!activity.isEditing) {
                        activity.isEditing = true;
                        String key = "" + AppUtils.getCurrentTime("") + "" + String.valueOf(System.currentTimeMillis()) + "" + String.valueOf((int) (10000.0D * Math.random())) + AppUtils.getFileSuffix(localUri);
                        com.d.c.e uploadParams = new com.d.c.e();
                        uploadParams.d = new HashMap<String, String>();
                        com.d.c.a_2.a(activity, bucket, key, Uri.parse(localUri), uploadParams, new ReleaseCarRetryUploadCallback(this, key, tempFile, localUri));
                    }
                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Merge example: pics "a" and draftText "u1##u2" give "a##u1##u2"; an empty pics takes
        // draftText alone.
        if (!TextUtils.isEmpty(activity.draftText))
            carInfo.pics = (TextUtils.isEmpty(carInfo.pics) ? activity.draftText : carInfo.pics + "##" + activity.draftText);

        // CarUpdateTask runs only after every image has reported back, so pics already holds the
        // new URLs.
        activity.new CarUpdateTask().execute(new CarInfo[]{carInfo});
    }
}

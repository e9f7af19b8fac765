/*
 * Handles upload results for MeBaseInfoActivity through the com.d.a.c_2 overrides. The JSONObject
 * overload clears uploading and starts ModifyPicTask with the built URL. The com.d.e.j overload
 * clears uploading, closes the loading dialog, shows the error message and calls refreshInfo.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.util.Log;

import com.solsavo.chexiaopang.personal.util.AppUtils;

import org.json.JSONObject;

/**
 * imageKey alone builds the logo URL, so the response body is not read; the URL is saved through
 * ModifyPicTask.
 */
class LogoUploadCallback extends com.d.a.c_2 {
        /**
         * Key chosen by the caller; it becomes the final part of the URL.
         */
        private final String imageKey;
        final MeBaseInfoActivity meBaseInfoActivity;

        LogoUploadCallback(MeBaseInfoActivity activity, String key) {
            meBaseInfoActivity = activity;
            this.imageKey = key;
        }

        @Override
        public void a(long total, long current) {
        }

        @Override
        public void a(JSONObject response) {
            meBaseInfoActivity.uploading = false;
            String url = "http://files.example/" + imageKey;
            Log.v("test", "url:" + url);
            // This path does not call closeLoadDialogMsg; the loading dialog stays open while
            // ModifyPicTask runs.
            meBaseInfoActivity.new ModifyPicTask().execute(new String[]{url});
        }

        @Override
        public void a(com.d.e.j error) {
            meBaseInfoActivity.uploading = false;
            AppUtils.log(error.getMessage());
            meBaseInfoActivity.closeLoadDialogMsg();
            meBaseInfoActivity.showToastInfo(error.getMessage());
            meBaseInfoActivity.refreshInfo();
        }
    }

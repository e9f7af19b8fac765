/*
 * Reacts to the results reported through the com.d.a.c_2 overrides for LuyinActivity. The
 * JSONObject overload and the com.d.e.j overload both clear the activity's uploading flag, close
 * its loading dialog and show a toast: the JSONObject overload shows a fixed success text, and the
 * com.d.e.j overload shows the error's message.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.util.Log;

import com.solsavo.chexiaopang.personal.util.AppUtils;

import org.json.JSONObject;

class AudioUploadCallback extends com.d.a.c_2 {
        final LuyinActivity luyinActivity;

        AudioUploadCallback(LuyinActivity activity) {
            luyinActivity = activity;
        }

        @Override
        public void a(long total, long current) {
        }

        @Override
        public void a(JSONObject response) {
            luyinActivity.uploading = false;
            // hash defaults to empty, so a response without it yields just the base address; the
            // built url is only logged, never stored.
            String url = "http://files.example/" + response.optString("hash", "");
            luyinActivity.closeLoadDialogMsg();
            luyinActivity.showToastInfo("上传成功！");
            Log.v("test", "url:" + url);
        }

        @Override
        public void a(com.d.e.j error) {
            luyinActivity.uploading = false;
            AppUtils.log(error.getMessage());
            Log.v("test", "ererrrrrrrr:" + error.getMessage());
            luyinActivity.closeLoadDialogMsg();
            luyinActivity.showToastInfo(error.getMessage());
        }
    }

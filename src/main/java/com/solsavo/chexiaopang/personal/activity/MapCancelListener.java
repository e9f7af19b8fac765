/*
 * When the dialog this listener is set on is cancelled, it dismisses BaiduMapActivity's
 * progressDialog if that dialog is still showing, logs the cancel and finishes the activity.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;
import android.util.Log;

class MapCancelListener implements DialogInterface.OnCancelListener {
        final BaiduMapActivity baiduMapActivity;

        MapCancelListener(BaiduMapActivity activity) {
            baiduMapActivity = activity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (baiduMapActivity.progressDialog.isShowing()) {
                baiduMapActivity.progressDialog.dismiss();
            }
            Log.d("map", "cancel retrieve location");
            baiduMapActivity.finish();
        }
    }

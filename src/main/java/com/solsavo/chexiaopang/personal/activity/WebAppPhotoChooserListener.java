/*
 * Handles the photo source dialog for WebAppActivity. Index 0 opens MultipleImageActivity with
 * request code 10003, and any other index starts the camera with request code 10004.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.storage.SdCardUtil;
import com.solsavo.chexiaopang.personal.util.StoragePaths;

import java.io.File;

class WebAppPhotoChooserListener implements DialogInterface.OnClickListener {

	final WebAppActivity activity;

	WebAppPhotoChooserListener(WebAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			Intent intent = new Intent(activity, MultipleImageActivity.class);
			activity.startActivityForResult(intent, 10003);
		} else {
			if (SdCardUtil.isSdCardAvailable()) {
				// The capture target is a new file named by the current time in milliseconds plus
				// ".jpg". It is kept in imageFile so the activity can read the photo when request
				// 10004 returns.
				activity.imageFile = new File(StoragePaths.getImageDir(), System.currentTimeMillis() + ".jpg");
				// The image directory is created first, so the camera has an existing folder to
				// write the file into.
				activity.imageFile.getParentFile().mkdirs();
				activity.startActivityForResult(
					new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(activity.imageFile)
					),
					10004
				);
			} else {
				// Without an SD card, no file is made, no camera starts, and only an error toast
				// appears.
				activity.showToastInfo(activity.getString(R.string.dialog_sdcard_error));
			}
		}
	}
}

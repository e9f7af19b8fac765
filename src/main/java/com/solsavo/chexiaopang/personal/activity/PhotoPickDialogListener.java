/*
 * Handles a photo choice dialog for ToolsActivity: item 0 opens MultipleImageActivity for picking,
 * and any other item starts the camera, which writes to a new file.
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

class PhotoPickDialogListener implements DialogInterface.OnClickListener {
	final ToolsActivity activity;
	
	PhotoPickDialogListener(ToolsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the index of the chosen item; 10003 and 10004 are the request codes that the
		// activity's result handling must match.
		if (which == 0) {// 选择相册
			Intent i = new Intent(activity, MultipleImageActivity.class);
			activity.startActivityForResult(i, 10003);
			
		} else {// 选择拍照
			if (SdCardUtil.isSdCardAvailable()) {
				// The name is the current time in milliseconds, so each capture gets a new file.
				// cameraFile is kept on the activity because, with EXTRA_OUTPUT, the camera writes
				// the image to that file instead of returning it.
				activity.cameraFile = new File(StoragePaths.getImageDir(), System.currentTimeMillis() + ".jpg");
				// mkdirs creates the image directory if it is missing, so the camera app has
				// somewhere to write.
				activity.cameraFile.getParentFile().mkdirs();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraFile));
				activity.startActivityForResult(intent, 10004); 
			} else {
				// When the card is not available, no camera is started and only a toast is shown.
				activity.showToastInfo(activity.getString(R.string.dialog_sdcard_error));
			}
		}
	}
}

/*
 * Download listener for ShowBigImage that passes each downloader event to the UI thread as
 * ImageDecodeTask, ImageProgressTask or ImageDownloadFailedTask.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.util.Log;

import com.easemob.cloud.CloudOperationCallback;

import java.io.File;

/**
 * 下载图片进度监听
 */
class ImageDownloadCallback implements CloudOperationCallback {
	final ShowBigImage image;
	
	ImageDownloadCallback(ShowBigImage image) {
		this.image = image;
	}

	@Override
	public void onSuccess(String url) {
		image.runOnUiThread(new ImageDecodeTask(this));
	}

	@Override
	public void onError(String message) {
		Log.e("###", "offline file transfer error:" + message);
		// On error the file at imagePath is deleted before the UI is told, so no partial download
		// stays at the path that ImageDecodeTask reads.
		File file = new File(image.imagePath);
		if (file.exists()) {
			file.delete();
		}
		image.runOnUiThread(new ImageDownloadFailedTask(this));
	}

	@Override
	public void onProgress(final int progress) {
		Log.d("ease", "Progress: " + progress);
		image.runOnUiThread(new ImageProgressTask(this, progress));
	}
}

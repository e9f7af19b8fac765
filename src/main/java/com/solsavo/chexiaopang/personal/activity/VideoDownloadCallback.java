/*
 * Download listener for ShowVideoActivity: success starts playback, progress moves the progress
 * bar, and error deletes the partial file; each UI step goes through runOnUiThread.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.util.Log;

import com.easemob.cloud.CloudOperationCallback;

import java.io.File;

/**
 * 下载文件回调
 */
class VideoDownloadCallback implements CloudOperationCallback {
	final ShowVideoActivity activity;
	
	VideoDownloadCallback(ShowVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url) {
		activity.runOnUiThread(new VideoPlayTask(this));
	}
	
	@Override
	public void onProgress(final int progress) {
		Log.d("ease", "video progress:" + progress);
		activity.runOnUiThread(new VideoProgressTask(this, progress));
	}

	@Override
	public void onError(String msg) {
		Log.e("###", "offline file transfer error:" + msg);
		// The file at videoPath is deleted before the error step is posted, so no partial download
		// stays at the path VideoPlayTask plays.
		File file = new File(activity.videoPath);
		if (file.exists()) {
			file.delete();
		}
		activity.runOnUiThread(new VideoErrorTask(this));
	}
}

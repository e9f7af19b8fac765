/*
 * Receives FileDownloadTask's download events and moves each onto the UI thread as a task: success
 * opens the file, progress updates the dialog, and error cleans up and closes.
 */
package com.solsavo.chexiaopang.personal.activity;

import com.easemob.cloud.CloudOperationCallback;

/**
 * 文件下载监听
 *
 */
class FileDownloadCallback implements CloudOperationCallback {
	final FileDownloadTask task;
	
	FileDownloadCallback(FileDownloadTask task) {
		this.task = task;
	}

	@Override
	public void onSuccess(String jsonResult) {
		task.activity.runOnUiThread(new FileOpenTask(this));
	}
	
	@Override
	public void onProgress(final int progress) {
		task.activity.runOnUiThread(new FileProgressTask(this, progress));
	}
	
	@Override
	public void onError(final String msg) {
		task.activity.runOnUiThread(new FileErrorTask(this, msg));
	}
}

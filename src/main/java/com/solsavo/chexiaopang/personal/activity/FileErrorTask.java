/*
 * UI-thread step after a failed file download: removes the local file, shows the error message and
 * closes the viewer.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.Toast;

class FileErrorTask implements Runnable {
	final FileDownloadCallback listener;
	private final String message;
	
	FileErrorTask(FileDownloadCallback listener, String message) {
		this.listener = listener;
		this.message = message;
	}

	@Override
	public void run() {
		// Deletes the partly written file, if any, so that no broken file is left at localFile.
		if (listener.task.activity.localFile != null && listener.task.activity.localFile.exists()) {
			listener.task.activity.localFile.delete();
		}
		Toast.makeText(listener.task.activity, "下载文件失败: " + message, Toast.LENGTH_SHORT).show();
		listener.task.activity.finish();
	}

}

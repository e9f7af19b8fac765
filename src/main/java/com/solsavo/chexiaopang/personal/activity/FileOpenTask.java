/*
 * UI-thread step after a successful file download: passes localFile to FileUtils.openFile, then
 * closes the activity.
 */
package com.solsavo.chexiaopang.personal.activity;

import com.easemob.util.FileUtils;

class FileOpenTask implements Runnable {
	final FileDownloadCallback listener;
	
	FileOpenTask(FileDownloadCallback listener) {
		this.listener = listener;
	}

	@Override
	public void run() {		
		FileUtils.openFile(listener.task.activity.localFile, listener.task.activity);
		listener.task.activity.finish();
	}

}

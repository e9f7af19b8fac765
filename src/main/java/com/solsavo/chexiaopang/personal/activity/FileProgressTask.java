/*
 * UI-thread step that passes a download progress value, unchanged, to the activity's
 * progressDialog.
 */
package com.solsavo.chexiaopang.personal.activity;

class FileProgressTask implements Runnable {
	final FileDownloadCallback listener;
	
	private final int progress;
	
	FileProgressTask(FileDownloadCallback listener, int progress) {
		this.listener = listener;
		this.progress = progress;
	}

	@Override
	public void run() {
		listener.task.activity.progressDialog.setProgress(progress);
	}

}

/*
 * UI-thread step that sets the progress bar to the value from VideoDownloadCallback.onProgress,
 * unchanged.
 */
package com.solsavo.chexiaopang.personal.activity;

class VideoProgressTask implements Runnable {
	final VideoDownloadCallback listener;
	
	private final int progress;
	
	VideoProgressTask(VideoDownloadCallback listener, int progress) {
		this.listener = listener;
		this.progress = progress;
	}

	@Override
	public void run() {
		listener.activity.progressBar.setProgress(progress);
	}

}

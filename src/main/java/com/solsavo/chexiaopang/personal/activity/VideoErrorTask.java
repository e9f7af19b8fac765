/*
 * UI-thread step posted after a failed video download; its run makes no changes.
 */
package com.solsavo.chexiaopang.personal.activity;

class VideoErrorTask implements Runnable {
	final VideoDownloadCallback listener;
	
	VideoErrorTask(VideoDownloadCallback listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
	}

}

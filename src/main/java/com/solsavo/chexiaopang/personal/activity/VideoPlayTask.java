/*
 * UI-thread step after a video download: hides the loading view, resets the progress bar to 0, and
 * plays the file at videoPath from the start.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.net.Uri;
import android.view.View;

import java.io.File;

class VideoPlayTask implements Runnable {
	final VideoDownloadCallback listener;
	
	VideoPlayTask(VideoDownloadCallback listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.loadingView.setVisibility(View.GONE);
		listener.activity.progressBar.setProgress(0);
		
		listener.activity.videoView.setVideoURI(Uri.fromFile(new File(listener.activity.videoPath)));
        listener.activity.videoView.seekTo(0);
        listener.activity.videoView.requestFocus();
        listener.activity.videoView.start();
	}

}

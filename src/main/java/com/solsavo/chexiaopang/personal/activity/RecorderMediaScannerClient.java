/*
 * Scans the recorded video at videoPath once the media scanner connects, then disconnects, returns
 * the scanned URI to the caller as the "uri" extra with RESULT_OK, and finishes
 * RecorderVideoActivity.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

class RecorderMediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
	
	final RecorderVideoActivity recorderVideoActivity;
	
	RecorderMediaScannerClient(RecorderVideoActivity recorderVideoActivity){
		this.recorderVideoActivity = recorderVideoActivity;
	}
	
	@Override
	public void onScanCompleted(String path, Uri uri) {
		System.out.println("scanner completed");
		recorderVideoActivity.mediaScannerConnection.disconnect();
		recorderVideoActivity.setResult(Activity.RESULT_OK, recorderVideoActivity.getIntent().putExtra("uri", uri)); 
		recorderVideoActivity.finish();
	}
	
	@Override
	public void onMediaScannerConnected() {
		// scanFile can only be used on a connected MediaScannerConnection, so the scan is started
		// from this callback.
		recorderVideoActivity.mediaScannerConnection.scanFile(recorderVideoActivity.videoPath, "video/*");
	}
}

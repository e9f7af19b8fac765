/*
 * Runnable that starts ShowVideoActivity's download through the given HttpFileManager, saving to
 * activity.videoPath with the app key and the given params, and reporting to callback.
 */
package com.solsavo.chexiaopang.personal.activity;

import com.easemob.chat.EMChatConfig;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;

import java.util.Map;

class VideoDownloadTask implements Runnable {
	final ShowVideoActivity activity;
	final private HttpFileManager manager; 
	final private String url;
	final private Map  params;
	final private CloudOperationCallback callback;
	
	VideoDownloadTask(ShowVideoActivity activity, HttpFileManager manager, String url, Map params, CloudOperationCallback callback) {
		this.activity = activity;
		this.manager = manager;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void run() {
		// videoPath is read when run starts, so it must already be set; VideoPlayTask and
		// VideoDownloadCallback.onError use the same path.
		manager.downloadFile(url, activity.videoPath, EMChatConfig.getInstance().APPKEY, params, callback);
	}
}

/*
 * Runnable that starts ShowBigImage's download through the given HttpFileManager, with the app key
 * and the given params; it writes to image.imagePath, the same path the decode and error steps
 * later read or delete, and every result goes to callback.
 */
package com.solsavo.chexiaopang.personal.activity;

import com.easemob.chat.EMChatConfig;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;

import java.util.Map;

class ImageDownloadTask implements Runnable {
	final ShowBigImage image;
	final private HttpFileManager manager; 
	final private String url;
	final private Map  params;
	final private CloudOperationCallback callback;
	
	ImageDownloadTask(ShowBigImage image, HttpFileManager manager, String url, Map params, CloudOperationCallback callback) {
		this.image = image;
		this.manager = manager;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void run() {
		// 使用下载文件API
		manager.downloadFile(url, image.imagePath, EMChatConfig.getInstance().APPKEY, params, callback);
	}
}

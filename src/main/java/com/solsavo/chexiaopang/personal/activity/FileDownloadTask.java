/*
 * Starts a file download for ShowNormalFileActivity: run passes the message body's remote URL and
 * local path to HttpFileManager, and FileDownloadCallback routes every result back to the
 * activity.
 */
package com.solsavo.chexiaopang.personal.activity;

import com.easemob.chat.EMChatConfig;
import com.easemob.chat.FileMessageBody;
import com.easemob.cloud.HttpFileManager;

import java.util.Map;

class FileDownloadTask implements Runnable {
	final ShowNormalFileActivity activity;
	
	private final FileMessageBody body;
	private final Map params;
	
	FileDownloadTask(ShowNormalFileActivity activity, FileMessageBody body, Map params) {
		this.activity = activity;
		
		this.body = body;
		this.params = params;
	}

	@Override
	public void run() {		
		HttpFileManager fileManager = new HttpFileManager(activity, EMChatConfig.getInstance().getStorageUrl());
		// The callback keeps this task so the result tasks can reach the activity through
		// task.activity; they act on activity.localFile, which must name the same file as
		// body.getLocalUrl().
		fileManager.downloadFile(body.getRemoteUrl(), body.getLocalUrl(), EMChatConfig.getInstance().APPKEY, params, new FileDownloadCallback(this));
	}

}

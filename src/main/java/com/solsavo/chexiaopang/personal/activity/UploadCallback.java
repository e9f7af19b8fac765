/*
 * Upload listener for ToolsActivity. On completion it clears uploading and passes an image address
 * built from key to callJsCallback. On failure it clears the flag, logs, closes the loading
 * dialog, shows a toast and passes an empty string.
 */
package com.solsavo.chexiaopang.personal.activity;

import org.json.JSONObject;

import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.d.a.c_2;
import com.d.e.j;

/**
 * 上传图片监听
 */
class UploadCallback extends c_2 {
	final ToolsActivity activity;
	private final String key;
	
	UploadCallback(ToolsActivity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	@Override
	public void a(long uploadedTn, long allTn) {
		
	}

	@Override
	public void a(JSONObject jsonObj) {
		activity.uploading = false;
		// The address is a fixed prefix plus key; the JSON response is not read.
		String url = "http://images.example/" + key;
		activity.callJsCallback(url);
	}

	@Override
	public void a(j exc) {
		activity.uploading = false;
		AppUtils.log(exc.getMessage());
		activity.closeLoadDialogMsg();
		activity.showToastInfo(exc.getMessage());
		// The JavaScript callback is made on failure too, with an empty string in place of an
		// address.
		activity.callJsCallback("");
	}		
}

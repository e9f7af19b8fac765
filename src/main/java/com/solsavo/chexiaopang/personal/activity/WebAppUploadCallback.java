/*
 * Upload callbacks for WebAppActivity. On success, the stored key is appended to a fixed image
 * base address to form the URL given to invokeUploadCallback. On failure, an empty string is given
 * instead.
 */
package com.solsavo.chexiaopang.personal.activity;

import org.json.JSONObject;

import com.solsavo.chexiaopang.personal.util.AppUtils;

class WebAppUploadCallback extends com.d.a.c_2 {

	final WebAppActivity activity;
	private final String key;

	WebAppUploadCallback(WebAppActivity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	/**
	 * Progress reports are ignored.
	 */
	@Override
	public void a(long bytesWritten, long totalSize) {
	}

	@Override
	public void a(JSONObject object) {
		activity.uploading = false;
		String url = "http://images.example/" + key;
		activity.invokeUploadCallback(url);
	}

	@Override
	public void a(com.d.e.j exception) {
		// On failure, the activity also logs the message, closes the loading dialog and shows it
		// as a toast before passing "" to the page.
		activity.uploading = false;
		AppUtils.log(exception.getMessage());
		activity.closeLoadDialogMsg();
		activity.showToastInfo(exception.getMessage());
		activity.invokeUploadCallback("");
	}
}

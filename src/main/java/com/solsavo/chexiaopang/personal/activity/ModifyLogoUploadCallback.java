/*
 * Handles the logo upload. The JSONObject overload clears uploading and starts SubmitLogoTask with
 * the built URL. The com.d.e.j overload clears uploading, logs, closes the loading dialog and
 * shows the message.
 */
package com.solsavo.chexiaopang.personal.activity;

import org.json.JSONObject;

import com.solsavo.chexiaopang.personal.util.AppUtils;

class ModifyLogoUploadCallback extends com.d.a.c_2 {

	final MeModifyLogoActivity activity;

	ModifyLogoUploadCallback(MeModifyLogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(JSONObject resp) {
		activity.uploading = false;
		// The path comes from the response's hash field, or is empty if that field is missing.
		String logoUrl = "http://uploads.example/"
				+ resp.optString("hash", "");
		activity.new SubmitLogoTask().execute(new String[] { logoUrl });
	}

	@Override
	public void a(long total, long uploaded) {}

	@Override
	public void a(com.d.e.j e) {
		activity.uploading = false;
		AppUtils.log(e.getMessage());
		activity.closeLoadDialogMsg();
		activity.showToastInfo(e.getMessage());
	}
}

/*
 * Handles the certification image upload. The JSONObject overload builds the image URL and starts
 * SubmitCertificationTask. The com.d.e.j overload logs its message, closes the loading dialog and
 * shows the message. Both clear uploadingCertification.
 */
package com.solsavo.chexiaopang.personal.activity;

import org.json.JSONObject;

import com.solsavo.chexiaopang.personal.util.AppUtils;

class CompanyUploadCallback extends com.d.a.c_2 {

	final MeModifyCompanyActivity activity;

	/**
	 * Fixed when the callback is built; this key, not the response, forms the URL path.
	 */
	private final String        fileKey;

	CompanyUploadCallback(MeModifyCompanyActivity activity, String key) {
		this.activity = activity;
		fileKey = key;
	}

	@Override
	public void a(JSONObject resp) {
		activity.uploadingCertification = false;
		// Example: a key of k1 gives the base URL followed by k1.
		String url = "http://uploads.example/" + fileKey;
		activity.new SubmitCertificationTask().execute(new String[] { url });
	}

	@Override
	public void a(long total, long uploaded) {}

	@Override
	public void a(com.d.e.j e) {
		activity.uploadingCertification = false;
		AppUtils.log(e.getMessage());
		activity.closeLoadDialogMsg();
		activity.showToastInfo(e.getMessage());
	}
}

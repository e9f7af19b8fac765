package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class CompanyConfirmClickListener implements DialogInterface.OnClickListener {

	final MeModifyCompanyActivity activity;

	CompanyConfirmClickListener(MeModifyCompanyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Each confirm press starts a new UploadCertImageTask, because an AsyncTask instance can execute
		// only once.
		activity.new UploadCertImageTask().execute(new String[0]);
	}
}

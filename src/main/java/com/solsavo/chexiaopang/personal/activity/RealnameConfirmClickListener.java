package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class RealnameConfirmClickListener implements DialogInterface.OnClickListener {

	final MeModifyRealnameActivity activity;

	RealnameConfirmClickListener(MeModifyRealnameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A new FetchUploadTokenTask runs per press, because an AsyncTask can execute only once.
		activity.new FetchUploadTokenTask().execute(new String[0]);
	}
}

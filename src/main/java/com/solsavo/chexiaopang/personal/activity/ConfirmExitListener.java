/*
 * Dialog confirm button handler that reports RESULT_OK from SettingsActivity and then closes it.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 点击确定,返回结果并退出
 */
class ConfirmExitListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;
	
	ConfirmExitListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent msgIntent = new Intent();
		// The result is set before finish so that it is delivered with the close; the intent
		// carries no extras.
		activity.setResult(Activity.RESULT_OK, msgIntent);
		activity.finish();
	}
}

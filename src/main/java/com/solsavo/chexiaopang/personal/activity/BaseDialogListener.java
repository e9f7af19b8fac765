/*
 * Dialog button listener that keeps a BaseActivity reference but whose onClick performs no action
 * at all.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class BaseDialogListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	BaseDialogListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}

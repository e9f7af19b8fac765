package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler with an empty onClick, for buttons that should do nothing beyond what the
 * dialog itself does.
 */
class BaseActivityNoOpListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	BaseActivityNoOpListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}

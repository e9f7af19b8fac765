package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler with an empty onClick, so the button takes no action beyond what the
 * dialog itself does.
 */
class WithdrawCancelListener implements DialogInterface.OnClickListener {

	final WithdrawActivity activity;

	WithdrawCancelListener(WithdrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}

/*
 * Confirm button handler that starts a new SubmitWithdrawTask of WithdrawActivity with an empty
 * argument array, running the withdrawal submission.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class WithdrawConfirmListener implements DialogInterface.OnClickListener {

	final WithdrawActivity activity;

	WithdrawConfirmListener(WithdrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.new SubmitWithdrawTask().execute(new String[0]);
	}
}

/*
 * Dialog button listener that, on any button click, starts a new CarDeleteTask of the activity
 * with an empty string argument array.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class ReleaseCarConfirmListener implements DialogInterface.OnClickListener {
	final ReleaseCarActivity activity;

	ReleaseCarConfirmListener(
			ReleaseCarActivity releaseCarActivity) {
		activity = releaseCarActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.new CarDeleteTask().execute(new String[0]);
	}
}

/*
 * Dialog button listener for ReleaseCarActivity whose onClick does nothing, whichever button is
 * pressed.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class ReleaseCarCancelListener implements DialogInterface.OnClickListener {
	final ReleaseCarActivity activity;

	ReleaseCarCancelListener(
			ReleaseCarActivity releaseCarActivity) {
		activity = releaseCarActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}

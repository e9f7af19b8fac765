/*
 * An empty dialog button listener for the real-name screen: onClick takes no action, and the
 * stored activity is never read.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class RealnameDismissClickListener implements DialogInterface.OnClickListener {

	final MeModifyRealnameActivity activity;

	RealnameDismissClickListener(MeModifyRealnameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}
}

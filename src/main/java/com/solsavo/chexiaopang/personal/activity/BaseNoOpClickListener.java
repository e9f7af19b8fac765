/*
 * A dialog button listener that does nothing when pressed; onClick never reads the activity
 * reference it holds.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class BaseNoOpClickListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	BaseNoOpClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}
}

/*
 * Dialog key listener that consumes every back key event and lets all other keys through.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final BaseActivity activity;

	BackKeyListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true for the back key, on both press and release, stops the dialog's own back
		// handling, such as cancelling.
		return (keyCode == KeyEvent.KEYCODE_BACK);
	}
}

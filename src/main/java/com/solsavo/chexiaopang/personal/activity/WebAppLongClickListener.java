/*
 * Long-click handler that returns true for every long press, consuming it so the view's default
 * long-press behaviour is skipped.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

class WebAppLongClickListener implements View.OnLongClickListener {

	final WebAppActivity activity;

	WebAppLongClickListener(WebAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}

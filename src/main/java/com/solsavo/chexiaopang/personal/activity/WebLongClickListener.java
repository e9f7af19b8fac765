/*
 * Long-click handler that returns true for every press, so the view's default long-press handling
 * never runs.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

class WebLongClickListener implements View.OnLongClickListener {

	final WebActivity activity;

	WebLongClickListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View view) {
		return true;
	}

}

/*
 * Dialog button handler that calls the page's JavaScript function named by script with argument 1.
 * For example, script "cb" loads "javascript:cb(1);".
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class WebAppConfirmListener implements DialogInterface.OnClickListener {

	final WebAppActivity activity;
	private final String script;

	WebAppConfirmListener(WebAppActivity activity, String script) {
		this.activity = activity;
		this.script = script;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.webView.loadUrl("javascript:" + script + "(1);");
	}
}

/*
 * Dialog button handler that calls the page's JavaScript function named by script with argument 1.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class JsCallbackYesListener implements DialogInterface.OnClickListener {
	private final String script;
	final ToolsActivity activity;
	
	JsCallbackYesListener(ToolsActivity activity, String script) {
		this.activity = activity;
		this.script = script;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With script set to onAsk, a click runs javascript:onAsk(1); JsCallbackNoListener passes
		// 0.
		activity.webView.loadUrl("javascript:" + script + "(1);");
	}
}

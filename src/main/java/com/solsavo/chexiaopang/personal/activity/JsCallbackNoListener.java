/*
 * Dialog button handler that calls the page's JavaScript function named by script with argument 0.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class JsCallbackNoListener implements DialogInterface.OnClickListener {
	private final String script;
	final ToolsActivity activity;
	
	JsCallbackNoListener(ToolsActivity activity, String script) {
		this.activity = activity;
		this.script = script;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With script set to onAsk, a click runs javascript:onAsk(0); JsCallbackYesListener passes
		// 1.
		activity.webView.loadUrl("javascript:" + script + "(0);");
	}
}

/*
 * Chrome client for ToolsActivity's WebView: closes the loading dialog once page progress reaches
 * 100 and sets the top title bar text.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ToolsWebChromeClient extends WebChromeClient {
	final ToolsActivity activity;
	
	ToolsWebChromeClient(ToolsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress >= 100) {
			activity.closeLoadDialogMsg();
		}
	}
	
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// A non-empty pageTitle set on the activity takes priority; a null or empty one falls back
		// to the title the page reports.
		if (TextUtils.isEmpty(activity.pageTitle)) {
			activity.top_title.setText(title);
		} else {
			activity.top_title.setText(activity.pageTitle);
		}
	}
}

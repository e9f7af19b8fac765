/*
 * Chrome client for WebAppActivity that closes the loading dialog at 100 percent progress and sets
 * the top bar title.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebAppChromeClient extends WebChromeClient {

	final WebAppActivity activity;

	WebAppChromeClient(WebAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress >= 100) {
			activity.closeLoadDialogMsg();
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// A non-empty webTitle from the activity wins over the page title. With webTitle null or
		// empty, the title reported by the page is shown.
		if (TextUtils.isEmpty(activity.webTitle)) {
			activity.top_title.setText(title);
		} else {
			activity.top_title.setText(activity.webTitle);
		}
	}
}

/*
 * Mirrors WebView load progress for WalletGoldcoinActivity. It drives the progress bar, and at 100
 * it closes the loading dialog and hides the bar.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WalletGoldcoinChromeClient extends WebChromeClient {

	final WalletGoldcoinActivity activity;

	WalletGoldcoinChromeClient(WalletGoldcoinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress >= 100) {
			activity.closeLoadDialogMsg();
		}
		activity.progressBar.setProgress(newProgress);
		// The bar is made visible only for values strictly between 0 and 100. A report of 0
		// updates the value but leaves visibility as it was.
		if (newProgress > 0 && newProgress < 100) {
			activity.progressBar.setVisibility(View.VISIBLE);
		}
		if (newProgress >= 100) {
			activity.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}
}

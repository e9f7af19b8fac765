/*
 * Chrome client for WebActivity that closes the loading dialog at 100 percent progress and chooses
 * the top bar title.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebTitleChromeClient extends WebChromeClient {

	final WebActivity activity;

	WebTitleChromeClient(WebActivity activity) {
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


			// URLs containing either of two fixed hosts get a fixed title, whatever the page or
			// webTitle says. Other URLs use a non-empty webTitle, else the page title.
			if(view.getUrl().indexOf("cheshouye.com")>=0){
				activity.top_title.setText("违章查询");
			}
			else if(view.getUrl().indexOf("che300.com")>=0){
				activity.top_title.setText("二手车估价");
			}
			else {
				if (TextUtils.isEmpty(activity.webTitle)) {
				activity.top_title.setText(title);
				} else {
				activity.top_title.setText(activity.webTitle);
				}
			}
	}
}

/*
 * Sends every download the WebView starts to DownFileActivity, passing the URL and the localized
 * downfile title.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.webkit.DownloadListener;

import com.solsavo.chexiaopang.personal.R;

class WebAppDownloadListener implements DownloadListener {

	final WebAppActivity activity;

	WebAppDownloadListener(WebAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// Only the URL is passed on; the user agent, content disposition, MIME type and length are
		// ignored. The result comes back under request code 10028.
		Intent intent = new Intent(activity, DownFileActivity.class);
		intent.putExtra("__extra_url", url);
		intent.putExtra("__extra_pay_title", activity.getString(R.string.downfile));
		activity.startActivityForResult(intent, 10028);
	}
}

/*
 * WebView download hook for ToolsActivity: instead of downloading, it opens DownFileActivity with
 * the URL and a title and asks for a result with request code 10028; the user agent, type and
 * length are not passed on.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.webkit.DownloadListener;

import com.solsavo.chexiaopang.personal.R;

/**
 * 下载文件
 */
class ToolsDownloadListener implements DownloadListener {
	final ToolsActivity activity;
	
	ToolsDownloadListener(ToolsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Intent intent = new Intent(activity, DownFileActivity.class);
		intent.putExtra("__extra_url", url);
		intent.putExtra("__extra_pay_title", activity.getString(R.string.downfile));
		activity.startActivityForResult(intent, 10028);
	}	
}

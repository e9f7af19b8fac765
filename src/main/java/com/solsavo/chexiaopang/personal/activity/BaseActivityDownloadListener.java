package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button handler that starts DownFileActivity for the URL given at construction. The dialog
 * and button index are ignored, so every button it is attached to starts the same download.
 */
class BaseActivityDownloadListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;
	private final String url;

	BaseActivityDownloadListener(BaseActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, DownFileActivity.class);
		intent.putExtra("__extra_url", url);
		activity.startActivityForResult(intent, 10028);
	}
}

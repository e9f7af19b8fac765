/*
 * Dialog button handler that opens DownFileActivity for the stored URL, passed in the
 * "__extra_url" extra. It waits for a result with request code 10028, so the outcome returns to
 * the owning BaseActivity.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;
import android.content.Intent;

class BaseActivityDownloadClickListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;
	private final String url;

	BaseActivityDownloadClickListener(BaseActivity activity, String url) {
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

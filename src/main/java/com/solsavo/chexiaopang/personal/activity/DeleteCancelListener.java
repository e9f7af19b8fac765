package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

/**
 * Cancel in BrowseImagePagerActivity's delete dialog: the dialog closes and the image stays.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
	final BrowseImagePagerActivity activity;

	DeleteCancelListener(BrowseImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

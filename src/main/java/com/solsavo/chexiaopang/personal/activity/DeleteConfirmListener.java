package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

/**
 * OK in BrowseImagePagerActivity's delete dialog: drops the shown image from the list. When no
 * image is left the screen closes and hands back the empty list.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final BrowseImagePagerActivity activity;

	DeleteConfirmListener(BrowseImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String[] uris = activity.imageUris;
		int removed = activity.position;
		if (uris == null || removed < 0 || removed >= uris.length) {
			return;
		}
		String[] rest = new String[uris.length - 1];
		for (int i = 0, j = 0; i < uris.length; i++) {
			if (i != removed) {
				rest[j++] = uris[i];
			}
		}
		activity.imageUris = rest;
		if (rest.length == 0) {
			activity.finishWithResult();
			return;
		}
		// The page after the removed one moves into its place; removing the last page shows the
		// one before it.
		if (activity.position >= rest.length) {
			activity.position = rest.length - 1;
		}
		activity.initPager();
		activity.refreshButtons();
	}
}

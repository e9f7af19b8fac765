package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

import com.solsavo.chexiaopang.personal.widget.photoview.PhotoAttacher;

/**
 * A single tap on a photo in BrowseImagePagerActivity leaves the screen, handing back the image
 * list as the back button does.
 */
class BrowsePhotoTapListener implements PhotoAttacher.PhotoViewTapListener {
	final BrowseImagePagerActivity.ImagePagerAdapter adapter;

	BrowsePhotoTapListener(BrowseImagePagerActivity.ImagePagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		adapter.activity.finishWithResult();
	}
}

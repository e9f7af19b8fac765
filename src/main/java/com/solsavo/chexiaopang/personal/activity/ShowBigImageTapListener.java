/*
 * Tap listener for the photo view that closes ShowBigImage on any tap; the tap coordinates are not
 * used.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

import com.solsavo.chexiaopang.personal.widget.photoview.PhotoAttacher;

class ShowBigImageTapListener implements PhotoAttacher.PhotoViewTapListener {
	final ShowBigImage image;
	
	ShowBigImageTapListener(ShowBigImage image) {
		this.image = image;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		image.finish();
	}
}

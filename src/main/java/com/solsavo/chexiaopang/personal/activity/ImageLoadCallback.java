package com.solsavo.chexiaopang.personal.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Keeps one BrowseImagePagerActivity page's progress bar visible only while its image is loading.
 */
class ImageLoadCallback extends SimpleImageLoadingListener {
	private final ProgressBar progressBar;

	final BrowseImagePagerActivity.ImagePagerAdapter adapter;

	ImageLoadCallback(BrowseImagePagerActivity.ImagePagerAdapter adapter, ProgressBar progressBar) {
		this.adapter = adapter;
		this.progressBar = progressBar;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// The failure is only logged; the page keeps the options' fail image.
		Log.v("BrowseImagePager", "load failed: " + imageUri + " "
				+ (failReason == null ? "" : String.valueOf(failReason.getType())));
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);
	}
}

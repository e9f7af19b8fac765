package com.solsavo.chexiaopang.personal.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps BrowseImagePagerActivity's current position, edit buttons and "n/total" text in step with
 * the page shown.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final BrowseImagePagerActivity activity;

	PageChangeListener(BrowseImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.position = position;
		// Online images cannot be edited, so the buttons follow the selected image.
		activity.refreshButtons();
		activity.updatePageIndex();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

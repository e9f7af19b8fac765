package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

import com.solsavo.chexiaopang.data.AdInfo;
import com.solsavo.chexiaopang.personal.util.AdManager;

/**
 * Opens the ad shown in CarListActivity's ad image; the AdInfo is carried in the image's tag.
 */
class AdClickListener implements View.OnClickListener {
	final CarListActivity activity;

	AdClickListener(CarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Taps before an AdInfo tag is set do nothing.
		if (activity.adImageView.getTag() instanceof AdInfo) {
			AdManager.openAd(activity, (AdInfo) activity.adImageView.getTag());
		}
	}
}

/*
 * Handles two broadcast actions for CarListActivity by reading and writing that activity's fields
 * directly. A receiver's onReceive runs on the main thread, so the list and ad view are changed in
 * place.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solsavo.chexiaopang.data.AdInfo;
import com.solsavo.chexiaopang.personal.util.AdManager;

/**
 * CarListActivity's receiver: "chexiaopang.refresh_carlist" reloads page 1, "chexiaopang.refresh_ad_sub"
 * reloads the ad image.
 */
class RefreshBroadcastReceiver extends BroadcastReceiver {
	final CarListActivity activity;

	RefreshBroadcastReceiver(CarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Comparing against the literal means a null action matches neither branch.
		if ("chexiaopang.refresh_carlist".equals(action)) {
			// A reload already in flight is left to finish.
			if (!activity.loading) {
				activity.refreshList(1);
			}
		} else if ("chexiaopang.refresh_ad_sub".equals(action)) {
			try {
				AdInfo adInfo = AdManager.getAd(activity, activity.share);
				// The ad view's tag holds the AdInfo being shown. When there is no ad, both the
				// image and the tag are cleared so they don't disagree.
				if (adInfo != null) {
					activity.imageLoader.displayImage(adInfo.img, activity.adImageView, activity.displayOptions);
					activity.adImageView.setTag(adInfo);
				} else {
					activity.adImageView.setImageDrawable(null);
					activity.adImageView.setTag(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

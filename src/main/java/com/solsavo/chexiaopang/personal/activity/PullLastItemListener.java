package com.solsavo.chexiaopang.personal.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solsavo.chexiaopang.ActivityCallback;
import com.solsavo.chexiaopang.personal.util.AppUtils;

/**
 * Loads CarListActivity's next page when the last row comes into view.
 */
class PullLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final CarListActivity activity;

	PullLastItemListener(CarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		// No more pages, a list shorter than one page, or no network: nothing is requested.
		// loadMore itself drops the call while a request is in flight.
		if (!activity.loading && activity.hasMorePages
				&& activity.carListAdapter.getCount() >= ActivityCallback.ApiAction.PAGE_SIZE
				&& AppUtils.isNetworkAvailable(activity)) {
			activity.loadMore();
		}
	}
}

package com.solsavo.chexiaopang.personal.activity;

import android.widget.AbsListView;

import com.solsavo.chexiaopang.ActivityCallback;
import com.solsavo.chexiaopang.personal.util.AppUtils;

/**
 * Loads UrgentSaleListActivity's next page once the end of a full list is reached.
 */
class ScrollStateListener implements AbsListView.OnScrollListener {
	final UrgentSaleListActivity activity;

	ScrollStateListener(UrgentSaleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An empty list also matches (0 + 0 == 0), hence the totalItemCount > 0 check.
		if (firstVisibleItem + visibleItemCount != totalItemCount || totalItemCount <= 0) {
			return;
		}
		// A load in flight, no more pages, or a list shorter than one page: nothing to do.
		if (activity.loading || !activity.hasMore
				|| activity.adapter.getCount() < ActivityCallback.ApiAction.PAGE_SIZE) {
			return;
		}
		// loadMore writes into the footer, so it is made sure to exist; without a network only the
		// "load more" footer is offered.
		activity.addFooter();
		if (AppUtils.isNetworkAvailable(activity)) {
			activity.loadMore();
		}
	}
}

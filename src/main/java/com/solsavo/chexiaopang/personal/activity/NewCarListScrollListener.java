/*
 * Loads the next page when the list is scrolled to its end, or adds a footer when there is no
 * network.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.AbsListView;

import com.solsavo.chexiaopang.ActivityCallback.ApiAction;
import com.solsavo.chexiaopang.personal.util.AppUtils;

class NewCarListScrollListener implements AbsListView.OnScrollListener {

	final NewCarListActivity activity;

	NewCarListScrollListener(NewCarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// load the next page once the last item is visible
		if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {
			if (!activity.loadingMore && activity.hasMore) {
				// A list holding fewer than PAGE_SIZE items never asks for more.
				if (activity.adapter.getCount() >= ApiAction.PAGE_SIZE) {
					if (AppUtils.isNetworkAvailable(activity)) {
						activity.loadMore();
					} else {
						activity.addFooter();
					}
				}
			}
		}
	}
}

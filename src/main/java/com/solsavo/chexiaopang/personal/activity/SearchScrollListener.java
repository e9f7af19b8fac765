/*
 * Loads more search results when the list is scrolled to its end, subject to several guards. When
 * the network is unavailable it shows a load-more footer instead.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.AbsListView;

import com.solsavo.chexiaopang.ActivityCallback.ApiAction;
import com.solsavo.chexiaopang.personal.util.AppUtils;

class SearchScrollListener implements AbsListView.OnScrollListener {
	final SearchActivity activity;

	SearchScrollListener(SearchActivity searchActivity) {
		activity = searchActivity;
	}

	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Continues only when the last row is visible in a non-empty list and no request is
		// running; for example, first 12 + visible 8 with a total of 20 passes.
		if ((firstVisibleItem + visibleItemCount != totalItemCount) || (totalItemCount <= 0)
				|| (activity.requesting))
			return;

		// Stops when hasMorePages is false or the adapter holds fewer rows than
		// ApiAction.PAGE_SIZE.
		if ((!activity.hasMorePages)
				|| (activity.resultAdapter.getCount() < ApiAction.PAGE_SIZE))
			return;

		if (AppUtils.isNetworkAvailable(activity)) {
			activity.loadMore();
		} else {
			activity.addLoadMoreFooter();
		}
	}
}

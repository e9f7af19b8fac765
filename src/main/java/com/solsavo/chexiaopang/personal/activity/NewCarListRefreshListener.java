/*
 * Pulling down reloads page 1 of the new car list; pulling up does nothing.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class NewCarListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final NewCarListActivity activity;

	NewCarListRefreshListener(NewCarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Shares loadingMore with the scroll listener, so a pull-down reload and a scroll load do
		// not start together.
		if (!activity.loadingMore) {
			activity.loadingMore = true;
			activity.loadPage(1);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
}

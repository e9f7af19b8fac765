/*
 * Pull-to-refresh listener for UrgentListActivity: pulling down reloads the list, and pulling up
 * does nothing.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.ListView;

class UrgentRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> {
	final UrgentListActivity activity;

	UrgentRefreshListener(UrgentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		// isLoading stops a second load from starting while one runs; it must be set back to false
		// after loading, or later pulls are ignored.
		if (!activity.isLoading) {
			activity.isLoading = true;
			activity.loadData();
		}
	}

	@Override
	public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {

	}
}

/*
 * Pull-to-refresh handler for UrgentSaleListActivity: pulling down reloads page 1, and pulling up
 * is a no-op.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class UrgentSaleListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final UrgentSaleListActivity activity;

	UrgentSaleListRefreshListener(UrgentSaleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The loading flag is set before loadPage starts, so repeated pulls during a fetch are
		// dropped until the activity clears it.
		if (!activity.loading) {
			activity.loading = true;
			activity.loadPage(1);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}

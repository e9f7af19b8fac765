/*
 * Pull-to-refresh handler for the UrgentSaleList2xActivity list: pulling down reloads from page 1,
 * and pulling up does nothing.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class UrgentSaleList2xRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final UrgentSaleList2xActivity activity;

	UrgentSaleList2xRefreshListener(UrgentSaleList2xActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The shared loading flag is set before loadPage, so a second pull during a fetch is
		// dropped. The activity has to clear it when the load ends.
		if (!activity.loading) {
			activity.loading = true;
			activity.loadPage(1);
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

}

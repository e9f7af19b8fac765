/*
 * Pull-to-refresh handler for WalletCouponActivity: pulling down reruns loadData, and pulling up
 * does nothing.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class WalletCouponRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final WalletCouponActivity activity;

	WalletCouponRefreshListener(WalletCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The loading flag is set first, so a pull during a running load is ignored until the
		// activity clears the flag.
		if (!activity.loading) {
			activity.loading = true;
			activity.loadData();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}

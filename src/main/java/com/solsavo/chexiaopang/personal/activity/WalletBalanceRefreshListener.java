/*
 * Pull-to-refresh handler for WalletBalanceActivity: pulling down reloads page 1, and pulling up
 * does nothing.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class WalletBalanceRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final WalletBalanceActivity activity;

	WalletBalanceRefreshListener(WalletBalanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The loading flag is set before loadPage, so overlapping pulls are dropped until the
		// activity resets it.
		if (!activity.loading) {
			activity.loading = true;
			activity.loadPage(1);
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}

package com.solsavo.chexiaopang.personal.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down on CarListActivity's list reloads page 1; pull-up does nothing.
 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final CarListActivity activity;

	PullRefreshListener(CarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull during a load is dropped; refreshList sets the loading flag again itself.
		if (!activity.loading) {
			activity.loading = true;
			activity.refreshList(1);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}

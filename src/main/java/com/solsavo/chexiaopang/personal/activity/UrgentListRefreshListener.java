/*
 * Pulling down reloads the urgent list; pulling up does nothing.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class UrgentListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final MyUrgentListActivity activity;

	UrgentListRefreshListener(MyUrgentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The loading flag keeps a refresh from starting while another load is running; refresh
		// takes no page number here.
		if (!activity.loading) {
			activity.loading = true;
			activity.refresh();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
}

/*
 * Pulling down reloads the news list from page 1; pulling up does nothing.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class NewsListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final NewsListActivity activity;

	NewsListRefreshListener(NewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The isLoading flag keeps a refresh from starting while another load is running.
		if (!activity.isLoading) {
			activity.isLoading = true;
			activity.refresh(1);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
}

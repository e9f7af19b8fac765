package com.solsavo.chexiaopang.personal.activity;

import android.widget.ListView;

class UrgentRefreshListener implements com.handmark.pulltorefresh.library.g.f<ListView> {
	final UrgentListActivity activity;

	UrgentRefreshListener(UrgentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.handmark.pulltorefresh.library.g<ListView> refreshView) {
		// Pulls made while a load runs are ignored; the flag is set before loadData starts.
		if (!activity.isLoading) {
			activity.isLoading = true;
			activity.loadData();
		}
	}

	@Override
	public void b(com.handmark.pulltorefresh.library.g<ListView> refreshView) {

	}
}

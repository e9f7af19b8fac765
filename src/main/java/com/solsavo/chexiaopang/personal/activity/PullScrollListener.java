package com.solsavo.chexiaopang.personal.activity;

import android.widget.AbsListView;

/**
 * Pauses CarListActivity's image loading during a fling and resumes it in every other scroll state.
 */
class PullScrollListener implements AbsListView.OnScrollListener {
	final CarListActivity activity;

	PullScrollListener(CarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.imageLoader == null) {
			return;
		}
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			activity.imageLoader.pause();
		} else {
			activity.imageLoader.resume();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

/*
 * Hides the model panel and the model list whenever the scroll state of the attached list changes,
 * including at the start of a scroll. onScroll itself does nothing.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AbsListView;

class SelectChexingListScrollListener implements AbsListView.OnScrollListener {
	final SelectChexingListActivity activity;

	SelectChexingListScrollListener(
			SelectChexingListActivity selectChexingListActivity) {
		activity = selectChexingListActivity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
		activity.modelPanel.setVisibility(View.GONE);
		activity.modelList.setVisibility(View.GONE);
	}
}

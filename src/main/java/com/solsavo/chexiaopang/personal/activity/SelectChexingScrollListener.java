/*
 * Any scroll-state change on the attached list hides the series panel, the series list and the
 * model list; onScroll does nothing.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AbsListView;

class SelectChexingScrollListener implements AbsListView.OnScrollListener {
	final SelectChexingListActivity activity;

	SelectChexingScrollListener(
			SelectChexingListActivity selectChexingListActivity) {
		activity = selectChexingListActivity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
		activity.seriesPanel.setVisibility(View.GONE);
		activity.seriesList.setVisibility(View.GONE);
		activity.modelList.setVisibility(View.GONE);
	}
}

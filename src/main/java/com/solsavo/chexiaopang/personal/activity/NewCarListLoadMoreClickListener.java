/*
 * A click loads the next page directly, without the loadingMore, hasMore or network checks that
 * scrolling makes.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

class NewCarListLoadMoreClickListener implements View.OnClickListener {

	final NewCarListActivity activity;

	NewCarListLoadMoreClickListener(NewCarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadMore();
	}
}

/*
 * Click listener whose only action is calling the SearchActivity's loadMore method.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {
	final SearchActivity activity;

	SearchButtonClickListener(
			SearchActivity searchActivity) {
		activity = searchActivity;
	}

	public void onClick(View view) {
		activity.loadMore();
	}
}

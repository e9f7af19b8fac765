/*
 * Click listener that calls confirmClearHistory on the SearchActivity rather than clearing the
 * history itself.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {
	final SearchActivity activity;

	SearchClearClickListener(SearchActivity searchActivity) {
		activity = searchActivity;
	}

	public void onClick(View view) {
		activity.confirmClearHistory();
	}
}

/*
 * Click handler that forwards every click, whatever its source view, to
 * UrgentSaleListActivity.loadMore.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

class UrgentSaleListClickListener implements View.OnClickListener {

	final UrgentSaleListActivity activity;

	UrgentSaleListClickListener(UrgentSaleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadMore();
	}
}

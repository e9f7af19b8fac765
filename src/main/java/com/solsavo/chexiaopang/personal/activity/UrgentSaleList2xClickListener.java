/*
 * Click handler that forwards every click, whatever view sent it, to
 * UrgentSaleList2xActivity.loadMore.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

class UrgentSaleList2xClickListener implements View.OnClickListener {

	final UrgentSaleList2xActivity activity;

	UrgentSaleList2xClickListener(UrgentSaleList2xActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadMore();
	}
}

/*
 * Click handler that opens CustomActivity from UrgentSaleList2xActivity, with no extras and no
 * result requested.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.view.View;

class CustomOpenClickListener implements View.OnClickListener {
	final UrgentSaleList2xActivity activity;

	CustomOpenClickListener(UrgentSaleList2xActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CustomActivity.class);
		activity.startActivity(intent);
	}
}

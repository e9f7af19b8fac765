/*
 * Click handler that opens CustomActivity from UrgentMainTab, with no extras and no result
 * requested.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.view.View;

class CustomOpenListener implements View.OnClickListener {
	final UrgentMainTab tab;

	CustomOpenListener(UrgentMainTab tab) {
		this.tab = tab;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(tab, CustomActivity.class);
		tab.startActivity(intent);
	}
}

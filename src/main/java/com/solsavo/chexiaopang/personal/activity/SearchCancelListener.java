/*
 * Dialog button listener for SearchActivity whose onClick performs no action, whichever button is
 * pressed.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class SearchCancelListener implements
		DialogInterface.OnClickListener {
	final SearchActivity activity;

	SearchCancelListener(SearchActivity searchActivity) {
		activity = searchActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}

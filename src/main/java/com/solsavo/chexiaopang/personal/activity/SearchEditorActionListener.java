/*
 * Runs a search with the trimmed input text when the keyboard's search action fires. Returning
 * false leaves the event to the default handling as well.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final SearchActivity activity;

	SearchEditorActionListener(SearchActivity searchActivity) {
		activity = searchActivity;
	}

	public boolean onEditorAction(TextView textView, int actionId,
			KeyEvent event) {
		// 3 is the IME search action
		if (actionId == 3) {
			String keyword = activity.searchInput.getText().toString().trim();
			activity.search(keyword);
		}
		return false;
	}
}

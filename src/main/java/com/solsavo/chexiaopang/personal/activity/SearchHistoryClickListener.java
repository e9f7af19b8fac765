/*
 * Re-runs a search with the keyword stored at the tapped history row. The item is cast to String,
 * so this list must hold only keyword strings.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AdapterView;

class SearchHistoryClickListener implements AdapterView.OnItemClickListener {
	final SearchActivity activity;

	SearchHistoryClickListener(SearchActivity searchActivity) {
		activity = searchActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		String keyword = (String) parent.getItemAtPosition(position);
		activity.search(keyword);
	}
}

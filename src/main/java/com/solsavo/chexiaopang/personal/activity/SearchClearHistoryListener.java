/*
 * Dialog button listener that clears the search history in memory and through activity.share, then
 * removes the clear-history footer from the history list.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class SearchClearHistoryListener implements
		DialogInterface.OnClickListener {
	final SearchActivity activity;

	SearchClearHistoryListener(
			SearchActivity searchActivity) {
		activity = searchActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.historyKeywords.clear();
		activity.share.clearSearchHistory();
		// The footer is removed only when it exists and the list still has footers, so a repeated
		// clear does nothing extra.
		if ((activity.clearHistoryFooter == null)
				|| (activity.historyList.getFooterViewsCount() <= 0))
			return;
		activity.historyList.removeFooterView(activity.clearHistoryFooter);
	}
}

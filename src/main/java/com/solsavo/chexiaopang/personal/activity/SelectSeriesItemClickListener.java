/*
 * Marks the tapped series as selected in the series adapter and starts a ModelLoadTask with that
 * ChexiItem.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.ChexiItem;

class SelectSeriesItemClickListener implements AdapterView.OnItemClickListener {
	final SelectChexingListActivity activity;

	SelectSeriesItemClickListener(
			SelectChexingListActivity selectChexingListActivity) {
		activity = selectChexingListActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The row's item is cast directly to ChexiItem, so this list must contain only such items.
		ChexiItem chexiItem = (ChexiItem) parent
				.getItemAtPosition(position);
		activity.seriesAdapter.setSelectedChexi(chexiItem);
		activity.new ModelLoadTask().execute(new ChexiItem[] { chexiItem });
	}
}

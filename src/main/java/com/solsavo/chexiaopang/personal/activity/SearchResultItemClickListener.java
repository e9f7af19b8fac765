/*
 * Opens CarInfoActivity for the tapped search result, passing the CarInfo as the __extra_carinfo
 * extra.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.CarInfo;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
	final SearchActivity activity;

	SearchResultItemClickListener(SearchActivity searchActivity) {
		activity = searchActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The instanceof check skips rows whose item is not a CarInfo, including a null item, so
		// they never open the detail screen.
		if ((parent.getItemAtPosition(position) instanceof CarInfo)) {
			CarInfo info = (CarInfo) parent.getItemAtPosition(position);
			Intent intent = new Intent(activity, CarInfoActivity.class);
			intent.putExtra("__extra_carinfo", info);
			activity.startActivity(intent);
		}
	}
}

/*
 * Opens CarInfoActivity for the tapped car and passes the car under __extra_carinfo.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.CarInfo;

class NewCarListItemClickListener implements AdapterView.OnItemClickListener {

	final NewCarListActivity activity;

	NewCarListItemClickListener(NewCarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows whose item is not a CarInfo are skipped, so only car rows open the detail screen.
		if (parent.getItemAtPosition(position) instanceof CarInfo) {
			CarInfo carinfo = (CarInfo) parent.getItemAtPosition(position);
			Intent intent = new Intent(activity, CarInfoActivity.class);
			intent.putExtra("__extra_carinfo", carinfo);
			// This is a plain startActivity call, so no result comes back to the list.
			activity.startActivity(intent);
		}
	}
}

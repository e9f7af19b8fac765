/*
 * Opens ManageMyCarActivity for the tapped car and expects a result back.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.CarInfo;

class MyCarListItemClickListener implements AdapterView.OnItemClickListener {

	final MyCarListActivity activity;

	MyCarListItemClickListener(MyCarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows whose item is not a CarInfo are ignored.
		if (parent.getItemAtPosition(position) instanceof CarInfo) {
			CarInfo carinfo = (CarInfo) parent.getItemAtPosition(position);
			Intent i = new Intent(activity, ManageMyCarActivity.class);
			i.putExtra("__extra_carinfo", carinfo);
			// Request code 10033 lets the activity recognise this result when it returns.
			activity.startActivityForResult(i, 10033);
		}
	}
}

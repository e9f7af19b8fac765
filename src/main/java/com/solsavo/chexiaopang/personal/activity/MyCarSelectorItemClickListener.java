/*
 * Returns the tapped car to the calling screen and closes the selector.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.CarInfo;

class MyCarSelectorItemClickListener implements AdapterView.OnItemClickListener {

	final MyCarSelectorActivity activity;

	MyCarSelectorItemClickListener(MyCarSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows holding a CarInfo act; tapping any other row leaves the selector open.
		if (parent.getItemAtPosition(position) instanceof CarInfo) {
			CarInfo carinfo = (CarInfo) parent.getItemAtPosition(position);
			Intent i = new Intent();
			i.putExtra("__extra_carinfo", carinfo);
			// The car goes back under __extra_carinfo with RESULT_OK, then finish ends the
			// selector.
			activity.setResult(Activity.RESULT_OK, i);
			activity.finish();
		}
	}
}

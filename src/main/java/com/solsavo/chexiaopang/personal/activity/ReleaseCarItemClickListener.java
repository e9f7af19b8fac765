/*
 * Opens ReleaseCarActivity's image browser at the tapped position, only for CarImage items whose
 * type is 1; taps on other types are ignored.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.CarImage;

class ReleaseCarItemClickListener implements AdapterView.OnItemClickListener {
	final ReleaseCarActivity activity;

	ReleaseCarItemClickListener(ReleaseCarActivity releaseCarActivity) {
		activity = releaseCarActivity;
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int location, long row) {
		if (1 == ((CarImage) adapterView.getItemAtPosition(location)).type) {
			activity.openImageBrowser(location);
		}
	}
}

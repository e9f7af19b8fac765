package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.CarImage;

class ReleaseCarItemClickListener2 implements AdapterView.OnItemClickListener {
	final ReleaseCarActivity activity;

	ReleaseCarItemClickListener2(ReleaseCarActivity releaseCarActivity) {
		activity = releaseCarActivity;
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int location, long row) {
		if (1 == ((CarImage) adapterView.getItemAtPosition(location)).type) {
			activity.openImageBrowser(location);
		}
	}
}

package com.solsavo.chexiaopang.personal.activity;

import com.solsavo.chexiaopang.data.CarImage;
import com.solsavo.chexiaopang.personal.adapter.ImageGridAdapter;
import com.solsavo.chexiaopang.personal.widget.MultipleItemView;

class ReleaseCarSelectCallback implements MultipleItemView.ImageGridListener {
	final ReleaseCarActivity activity;

	ReleaseCarSelectCallback(ReleaseCarActivity releaseCarActivity) {
		activity = releaseCarActivity;
	}

	@Override
	public void onSelectionChanged(int i, int j) {
		CarImage image = (CarImage) activity.imageAdapter.getItem(j);
		// only real images (type 1) can be exchanged
		if (1 == image.type) {
			((ImageGridAdapter) activity.imageGrid.getAdapter()).exchange(i, j);
		}
	}
}

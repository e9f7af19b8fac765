/*
 * Handler callback for ReleaseCarActivity: message 806 carries a CarImage to update in the image
 * grid, and message 809 opens the image picker.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.Handler;
import android.os.Message;

import com.solsavo.chexiaopang.data.CarImage;

class ReleaseCarHandler implements Handler.Callback {
	final ReleaseCarActivity activity;

	ReleaseCarHandler(ReleaseCarActivity releaseCarActivity) {
		activity = releaseCarActivity;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case 806:
			CarImage image = (CarImage) message.obj;
			activity.imageAdapter.updateImage(image);
			// imageList is refreshed from the adapter before setItems replaces the adapter's
			// contents with getDisplayImages().
			activity.imageList = activity.imageAdapter.getItems();
			activity.imageAdapter.setItems(activity.getDisplayImages());
			break;
		case 809:
			activity.showImagePicker();
			break;
		default:
			break;
		}
		// Returning false lets the owning Handler's own handleMessage run as well.
		return false;
	}
}

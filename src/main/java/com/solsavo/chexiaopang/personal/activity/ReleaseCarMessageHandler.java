/*
 * Handles ReleaseCar2xActivity's messages. On 806 it removes the given CarImage from the picture
 * adapter, saves the remaining items to images and resets the adapter to getPicsToShow(). On 809
 * it opens the picture-source dialog, and it returns false so the Handler's own handleMessage also
 * runs.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.Handler;
import android.os.Message;

import com.solsavo.chexiaopang.data.CarImage;

class ReleaseCarMessageHandler implements Handler.Callback {
	
	final ReleaseCar2xActivity releaseCar2xActivity;
	
ReleaseCarMessageHandler(ReleaseCar2xActivity releaseCar2xActivity){
	this.releaseCar2xActivity = releaseCar2xActivity;
}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 806:
			CarImage image = (CarImage) msg.obj;
			releaseCar2xActivity.picAdapter.removeImage(image);
			releaseCar2xActivity.images = releaseCar2xActivity.picAdapter.getItems();
			releaseCar2xActivity.picAdapter.setItems(releaseCar2xActivity.getPicsToShow());
			break;
		case 809:
			releaseCar2xActivity.showPicSourceDialog();
			break;
		}
		return false;
	}
}

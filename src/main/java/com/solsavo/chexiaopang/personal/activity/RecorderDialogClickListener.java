/*
 * Dialog button listener for RecorderVideoActivity that dismisses the dialog and then calls
 * back(null) on the activity.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class RecorderDialogClickListener implements DialogInterface.OnClickListener {
	
	final RecorderVideoActivity recorderVideoActivity;
	
	RecorderDialogClickListener(RecorderVideoActivity recorderVideoActivity){
		this.recorderVideoActivity = recorderVideoActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		recorderVideoActivity.back(null);
	}
}

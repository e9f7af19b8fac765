/*
 * Cancelling the dialog cancels the ModifySexTask; passing true allows its running thread to be
 * interrupted.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class SexTaskCancelListener implements DialogInterface.OnCancelListener {

	final MeModifySexActivity.ModifySexTask task;

	SexTaskCancelListener(MeModifySexActivity.ModifySexTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}

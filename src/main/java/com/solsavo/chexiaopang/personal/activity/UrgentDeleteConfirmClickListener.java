/*
 * Confirming the deletion starts a DeleteTask for the one order captured when this listener was
 * built.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

import com.solsavo.chexiaopang.data.VoiceMessage;

class UrgentDeleteConfirmClickListener implements DialogInterface.OnClickListener {

	final MyUrgentListActivity activity;

	private final VoiceMessage     urgentOrder;

	UrgentDeleteConfirmClickListener(MyUrgentListActivity activity, VoiceMessage order) {
		this.activity = activity;
		urgentOrder = order;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The order is wrapped in a one-element array, which becomes the task's argument.
		activity.new DeleteTask().execute(new VoiceMessage[] { urgentOrder });
	}
}

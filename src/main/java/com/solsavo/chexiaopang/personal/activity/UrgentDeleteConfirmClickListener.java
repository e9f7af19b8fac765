package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

import com.solsavo.chexiaopang.data.UrgentOrder;

class UrgentDeleteConfirmClickListener implements DialogInterface.OnClickListener {

	final MyUrgentListActivity activity;

	private final UrgentOrder     urgentOrder;

	UrgentDeleteConfirmClickListener(MyUrgentListActivity activity, UrgentOrder order) {
		this.activity = activity;
		urgentOrder = order;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Deletes the order captured at construction, so each dialog must be built for its own
		// order.
		activity.new DeleteTask().execute(new UrgentOrder[] { urgentOrder });
	}
}

/*
 * An empty dialog button listener for the urgent list: onClick takes no action, and the stored
 * activity is never read.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class UrgentListNoOpClickListener implements DialogInterface.OnClickListener {

	final MyUrgentListActivity activity;

	UrgentListNoOpClickListener(MyUrgentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}
}

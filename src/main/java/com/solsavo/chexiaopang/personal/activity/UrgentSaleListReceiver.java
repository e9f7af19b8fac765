/*
 * Refreshes UrgentSaleListActivity when a broadcast matches the list's current mode.
 * "chexiaopang.urgent_all" counts only while urgentAll is true, and "chexiaopang.urgent_custom"
 * only while it is false.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UrgentSaleListReceiver extends BroadcastReceiver {

	final UrgentSaleListActivity activity;

	UrgentSaleListReceiver(UrgentSaleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action falls through both branches and is ignored.
		if (action.equals("chexiaopang.urgent_all")) {
			if (activity.urgentAll) {
				activity.refreshIfStale();
			}
		} else if (action.equals("chexiaopang.urgent_custom")) {
			if (!activity.urgentAll) {
				activity.refreshIfStale();
			}
		}
	}
}

package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes FindActivity's unread badges when the urgent lists report new counts
 * ("chexiaopang.broadcast_command_urgentinfo").
 */
class UrgentInfoReceiver extends BroadcastReceiver {
	final FindActivity activity;

	UrgentInfoReceiver(FindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("chexiaopang.broadcast_command_urgentinfo".equals(intent.getAction())) {
			activity.refreshUnreadCounts();
		}
	}
}

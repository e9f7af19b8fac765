/*
 * Receiver for UrgentMainTab: on the custom-change broadcast it passes the list from
 * __extra_custom_list to setCustomList, which may be null if the extra is absent; other actions
 * are ignored.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

class UrgentCustomChangeReceiver extends BroadcastReceiver {
	final UrgentMainTab tab;

	UrgentCustomChangeReceiver(UrgentMainTab tab) {
		this.tab = tab;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals("chexiaopang.custom_change")) {
			tab.setCustomList((List) intent.getSerializableExtra("__extra_custom_list"));
		}
	}
}

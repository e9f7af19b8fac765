/*
 * Routes urgent-list messages: 806 deletes the order in msg.obj, and 807 opens UrgentBuyActivity
 * for it with request code 10020.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.solsavo.chexiaopang.data.VoiceMessage;

class UrgentListHandlerCallback implements Handler.Callback {

	final MyUrgentListActivity activity;

	UrgentListHandlerCallback(MyUrgentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The cast happens before the switch, so msg.obj must be a VoiceMessage or null for every
		// code.
		VoiceMessage urgent = (VoiceMessage) msg.obj;
		Intent intent;
		switch (msg.what) {
		case 806:
			activity.delete(urgent);
			break;
		case 807:
			intent = new Intent(activity, UrgentBuyActivity.class);
			intent.putExtra("__extra_urgent", urgent);
			activity.startActivityForResult(intent, 10020);
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}

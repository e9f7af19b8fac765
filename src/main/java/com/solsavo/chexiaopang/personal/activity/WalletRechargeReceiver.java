/*
 * Forwards the "chexiaopang.weixin_pay_state" broadcast to WalletRechargeActivity's handler as a
 * message, which the handler callback then shows.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class WalletRechargeReceiver extends BroadcastReceiver {

	final WalletRechargeActivity activity;

	WalletRechargeReceiver(WalletRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals("chexiaopang.weixin_pay_state")) {
			// State 0 becomes message 829. Any other value, including the -1 default when the
			// extra is missing, becomes 830.
			int state = intent.getIntExtra("__extra_state", -1);
			Message message = activity.handler.obtainMessage();
			if (state == 0) {
				message.what = 829;
			} else {
				message.what = 830;
			}
			activity.handler.sendMessage(message);
		}
	}
}

/*
 * Listens for broadcasts on behalf of WebAppActivity. The close-all and logout actions both finish
 * the activity, and the pay state action goes to the handler as message 829 or 830.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class WebAppReceiver extends BroadcastReceiver {

	final WebAppActivity activity;

	WebAppReceiver(WebAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("chexiaopang.close_all_page")) {
			activity.finish();
		} else if (action.equals("chexiaopang.broadcast_command_logout")) {
			activity.finish();
		} else if (action.equals("chexiaopang.weixin_pay_state")) {
			// State 0 becomes 829. Anything else, including -1 when the extra is absent, becomes
			// 830, which WebAppHandlerCallback turns into a page callback.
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

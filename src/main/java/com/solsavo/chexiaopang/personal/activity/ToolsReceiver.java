/*
 * Broadcast receiver for ToolsActivity: both close actions finish the page, and a pay-state
 * broadcast becomes a message on activity.handler.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class ToolsReceiver extends BroadcastReceiver {
	final ToolsActivity activity;
	
	ToolsReceiver(ToolsActivity activity) {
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
			// 状态为 0 时支付成功, 其余为失败
			int paystate = intent.getIntExtra("__extra_state", -1);
            // A missing state reads as -1 and counts as a failure. State 0 sends 829, which
            // ToolsMessageHandler turns into __web__paycallback(1); any other value sends 830,
            // which becomes __web__paycallback(2).
            Message msg = activity.handler.obtainMessage();
            if (paystate == 0) {
            	msg.what = 829;
			} else {
				msg.what = 830;
			}
            activity.handler.sendMessage(msg);
		}
	}
}

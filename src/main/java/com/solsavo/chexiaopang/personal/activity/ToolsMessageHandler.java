/*
 * Turns ToolsActivity's handler messages into page actions: payment codes 829, 830 and 831 call
 * __web__paycallback with 1, 2 or 3, 828 shows a toast, and 832 forwards a location.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solsavo.chexiaopang.data.LocationInfo;

class ToolsMessageHandler implements Handler.Callback {
	final ToolsActivity activity;
	
	ToolsMessageHandler(ToolsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message message) {
		// getData returns an empty Bundle when none was set, so bundle is never null here.
		Bundle bundle = message.getData();
		
		switch (message.what) {
			case 829: {
				activity.webView.loadUrl("javascript:__web__paycallback(1)");
				break;
			}
			case 830: {
				activity.webView.loadUrl("javascript:__web__paycallback(2)");
				break;
			}
			case 831: {
				activity.webView.loadUrl("javascript:__web__paycallback(3)");
				break;
			}
			case 828: {
				activity.showToastInfo(bundle.getString("__extra_pay_toast_info"));
				break;
			}
			case 832: {
				// getSerializable returns null when the extra is missing, and reading info.state
				// would then throw, so senders of 832 must include __extra_location.
				LocationInfo info = (LocationInfo) bundle.getSerializable("__extra_location");
				activity.callLocationCallback(info.state, info.province, info.city, info.address, info.latitude, info.longitude);
				break;
			}
			default: break;
		}
		// Returning false lets the Handler's own handleMessage run too; unknown codes do nothing.
		return false;
	}
}

/*
 * Dispatches WebAppActivity's handler messages. Code 828 shows a toast, codes 829 to 831 report a
 * payment result to the page, and 832 passes a location to callLocationCallback.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solsavo.chexiaopang.data.LocationInfo;

class WebAppHandlerCallback implements Handler.Callback {

	final WebAppActivity activity;

	WebAppHandlerCallback(WebAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {

		Bundle data = msg.getData();

		switch (msg.what) {
			case 828:
				activity.showToastInfo(data.getString("__extra_pay_toast_info"));
				break;
			case 829:
				// Each pay code maps to a callback argument: 829 gives 1, 830 gives 2, and 831
				// gives 3. WebAppReceiver sends 829 for pay state 0 and 830 for any other state.
				activity.webView.loadUrl("javascript:__web__paycallback(1)");
				break;
			case 830:
				activity.webView.loadUrl("javascript:__web__paycallback(2)");
				break;
			case 831:
				activity.webView.loadUrl("javascript:__web__paycallback(3)");
				break;
			case 832: {
				// Message 832 must carry a LocationInfo under "__extra_location". Its fields are
				// passed on as state, province, city, address, latitude, longitude.
				LocationInfo info = (LocationInfo) data.getSerializable("__extra_location");
				activity.callLocationCallback(info.state, info.province, info.city, info.address, info.latitude, info.longitude);
				break;
			}
			default:
				break;
		}
		return false;
	}
}

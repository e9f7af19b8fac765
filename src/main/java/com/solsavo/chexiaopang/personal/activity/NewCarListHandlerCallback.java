/*
 * Handles three message codes for the new car list. Code 810 selects the custom filter whose id is
 * in msg.obj. Codes 811 and 812 switch the arrow icon and hide or show the foreground.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.solsavo.chexiaopang.personal.R;

class NewCarListHandlerCallback implements Handler.Callback {

	final NewCarListActivity activity;

	NewCarListHandlerCallback(NewCarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 810:
			// For code 810, msg.obj must be an Integer, or the cast fails.
			int _customid = (Integer) msg.obj;
			Log.v("test", "--->_customid:" + _customid);
			activity.selectCustom(_customid);
			break;
		case 811:
			activity.customListText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
			activity.foreground.setVisibility(View.GONE);
			break;
		case 812:
			activity.customListText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
			activity.foreground.setVisibility(View.VISIBLE);
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}

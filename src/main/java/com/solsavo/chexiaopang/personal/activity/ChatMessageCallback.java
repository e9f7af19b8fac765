/*
 * Acts as the chat Handler's callback, turning message 838 into a background car load; every other
 * message code falls through untouched.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.Handler;
import android.os.Message;

import com.solsavo.chexiaopang.data.CarInfo;

/**
 * Message 838 carries a CarInfo, and its id is loaded by CarInfoLoadTask.
 */
class ChatMessageCallback implements Handler.Callback {
	final ChatActivity activity;

	ChatMessageCallback(ChatActivity activity) {
		this.activity = activity;
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 838:
			CarInfo carInfo = (CarInfo) msg.obj;
			activity.new CarInfoLoadTask().execute(new Integer[] { Integer.valueOf(carInfo.id) });
		}
		// Returning false lets the Handler's own handleMessage run afterwards as well.
		return false;
	}
}

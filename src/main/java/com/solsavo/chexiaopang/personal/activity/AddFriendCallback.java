/*
 * Handles message 801, whose obj is a UserInfoData, by starting the activity's AddFriendTask with
 * that user; other message codes are ignored.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.Handler;
import android.os.Message;

import com.solsavo.chexiaopang.data.UserInfoData;

class AddFriendCallback implements Handler.Callback {
	final AddFriendActivity activity;

	AddFriendCallback(AddFriendActivity activity) {
		this.activity = activity;
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 801:
			UserInfoData userInfo = (UserInfoData) msg.obj;
			activity.new AddFriendTask().execute(new UserInfoData[] { userInfo });
		}

		// Returning false lets the Handler's own handleMessage still run.
		return false;
	}
}

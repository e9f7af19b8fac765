/*
 * Handler callback for UrgentListActivity whose messages carry a UserInfoData in obj. 802 opens a
 * chat with that user and a preset first message, 803 dials the user's mobile number, and 805
 * opens the user's PersonalActivity page.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.ChatHelper;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;

class UrgentListHandler implements Handler.Callback {
	final UrgentListActivity activity;

	UrgentListHandler(UrgentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case 802: {
			// obj must be a UserInfoData, or the cast throws ClassCastException.
			UserInfoData model = (UserInfoData) message.obj;
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("__extra_chat_user", App.getInstance().toTalkUser(model));
			// The user is saved through ChatHelper before the chat screen is started.
			ChatHelper.getInstance(activity).saveUser(model);
			// The text of the urgent_buy_chat string resource is passed as __extra_autosendmsg.
			intent.putExtra("__extra_autosendmsg", activity.getString(R.string.urgent_buy_chat));
			activity.startActivity(intent);
			break;
		}
		case 803: {
			UserInfoData data = (UserInfoData) message.obj;
			AppUtils.callPhone(activity, data.mobile, 0);
			break;
		}
		case 805: {
			UserInfoData model = (UserInfoData) message.obj;
			Intent intent = new Intent(activity, PersonalActivity.class);
			intent.putExtra("__extra_chat_user", App.getInstance().toTalkUser(model));
			activity.startActivity(intent);
			break;
		}
		}
		// Returning false lets the Handler's own handleMessage run too; other codes fall through
		// the switch with no action.
		return false;
	}
}

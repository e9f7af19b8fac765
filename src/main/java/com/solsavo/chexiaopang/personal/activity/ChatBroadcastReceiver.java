/*
 * Reacts to chat broadcasts for the open ChatActivity. A net-state change shows or hides the error
 * bar, and a group being destroyed or the user being removed from it closes the chat. A ban action
 * refreshes the input state.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solsavo.chexiaopang.personal.R;

class ChatBroadcastReceiver extends BroadcastReceiver {
	final ChatActivity activity;

	ChatBroadcastReceiver(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("chexiaopang.broadcast_command_chat_netconnection")) {
			// A missing extra counts as connected, so the error bar is hidden.
			if (intent.getBooleanExtra("__extra_chat_net_state", true)) {
				activity.errorItem.setVisibility(View.GONE);
			} else {
				activity.errorText.setText(R.string.chat_net_err);
				activity.errorItem.setVisibility(View.VISIBLE);
			}
		} else if (action.equals("chexiaopang.broadcast_command_chat_group_destroy")) {
			String groupId = intent.getStringExtra("__extra_groupid");
			// Closes only when the talk user has type 5 and its username equals the broadcast
			// group id.
			if (activity.talkUser.getType() == 5 && groupId.equals(activity.talkUser.getUsername()))
				activity.finish();
		} else if (action.equals("chexiaopang.broadcast_command_chat_group_userremoved")) {
			String groupId = intent.getStringExtra("__extra_groupid");
			if (activity.talkUser.getType() == 5 && groupId.equals(activity.talkUser.getUsername()))
				activity.finish();
		} else if (action.equals("chexiaopang.chat_ban")) {
			activity.refreshInputState();
		}
	}
}

package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.chat.EMGroupManager;
import com.solsavo.chexiaopang.data.ChatGroupData;
import com.solsavo.chexiaopang.personal.App;

/**
 * Tap on an area (or service) group in GroupListActivity: a group the user is in opens its chat, any other
 * group asks whether to join it.
 */
class AreaItemClickListener implements AdapterView.OnItemClickListener {
	final GroupListActivity activity;

	AreaItemClickListener(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof ChatGroupData)) {
			return;
		}
		ChatGroupData group = (ChatGroupData) item;
		// The IM SDK's local group list holds the groups the user has joined.
		if (EMGroupManager.getInstance().getGroup(group.groupid) != null) {
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("__extra_chat_user", App.getInstance().toTalkUser(group));
			activity.startActivity(intent);
		} else {
			activity.showJoinDialog(group);
		}
	}
}

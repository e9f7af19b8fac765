/*
 * Runs in the background for the chat screen. It reads the logged-in user and asks the server for
 * the chat groups changed since the update stamp stored in ChatGroupDao. When the reply code is 0,
 * it saves the groups through the DAO. It returns the raw result, or null when no user is logged
 * in or anything throws.
 */
package com.solsavo.chexiaopang.personal.service;

import android.os.AsyncTask;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.ChatGroupData;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.ChatGroupDao;
import com.solsavo.chexiaopang.personal.activity.ChatActivity;

import java.util.List;

/**
 * 从服务器取上次更新以来变动的聊天群，存入本地群表（群聊页据此判断禁言等状态）。
 */
public class ChatGroupListTask extends AsyncTask<String, Void, ApiResult> {

	final ChatActivity activity;

	public ChatGroupListTask(ChatActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ApiResult doInBackground(String... params) {
		try {
			UserInfoData user = activity.share.getUserInfo();
			if (user == null) {
				return null;
			}
			ChatGroupDao dao = ChatGroupDao.getInstance(activity);
			ApiResult result = activity.client.getChatGroupList(user.id, user.sessionid, dao.getUpdateStamp(), activity);
			// Only a code-0 reply is saved; any other answer is returned unchanged for the caller
			// to inspect.
			if (result != null && result.head != null && result.head.code == 0) {
				dao.saveGroups((List<ChatGroupData>) result.data);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

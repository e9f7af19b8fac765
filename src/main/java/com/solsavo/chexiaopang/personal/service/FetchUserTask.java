/*
 * Fills in chat partners that are not known locally. Each id passed to execute is fetched from the
 * server and saved through ChatHelper. The conversation list is reloaded once at the end, and only
 * if at least one user was saved.
 */
package com.solsavo.chexiaopang.personal.service;

import android.os.AsyncTask;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.ChatHelper;
import com.solsavo.chexiaopang.personal.activity.ChatHistoryActivity;

/**
 * 取本地还没有的聊天对象的资料，存入本地后刷新会话列表。
 */
public class FetchUserTask extends AsyncTask<Integer, Void, Boolean> {

	final ChatHistoryActivity activity;

	public FetchUserTask(ChatHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		boolean saved = false;
		for (Integer userId : params) {
			// Null or non-positive ids are skipped without a request.
			if (userId == null || userId <= 0) {
				continue;
			}
			// A failure for one id is logged and does not stop the remaining ids.
			try {
				ApiResult result = activity.client.getUserById(userId, activity);
				if (result != null && result.head != null && result.head.code == 0
						&& result.data instanceof UserInfoData) {
					ChatHelper.getInstance(activity).saveUser((UserInfoData) result.data);
					saved = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return saved;
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		if (saved) {
			activity.reloadList();
		}
	}
}

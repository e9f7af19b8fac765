/*
 * Sends a new display nickname to the Easemob chat server from a background thread and returns
 * whether the SDK reported success; a missing name or a thrown exception both give false.
 */
package com.solsavo.chexiaopang.personal.service;

import android.os.AsyncTask;

import com.easemob.chat.EMChatManager;
import com.solsavo.chexiaopang.personal.activity.MeModifyRealnameActivity;

/**
 * 把聊天里显示的昵称（推送通知里显示的名字）改为新的姓名。
 */
public class UpdateNicknameTask extends AsyncTask<String, Void, Boolean> {

	final MeModifyRealnameActivity activity;

	public UpdateNicknameTask(MeModifyRealnameActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		if (params == null || params.length == 0 || params[0] == null) {
			return false;
		}
		try {
			return EMChatManager.getInstance().updateCurrentUserNick(params[0]);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}

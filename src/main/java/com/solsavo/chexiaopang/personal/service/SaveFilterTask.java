/*
 * Sends the region filter to the server in the background, using the positional arguments passed
 * to execute. When the call fails or answers with a nonzero code, it only logs a warning; nothing
 * is retried or shown to the user.
 */
package com.solsavo.chexiaopang.personal.service;

import android.os.AsyncTask;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.personal.activity.BaseActivity;

/**
 * 把用户选的看车地区（城市 id/名称、省 id/名称，各以 # 连接）保存到服务器。
 * 参数：用户 id（Integer）、会话 id、城市 ids、城市名、省 ids、省名。本地已先保存，失败只记日志。
 */
public class SaveFilterTask extends AsyncTask<Object, Void, ApiResult> {

	final BaseActivity activity;

	public SaveFilterTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ApiResult doInBackground(Object... params) {
		try {
			// params[0] must be an Integer and params 1 to 5 must be Strings in the documented
			// order. A wrong type or too few params throws, and the result is then treated like no
			// answer.
			int userId = (Integer) params[0];
			return activity.client.saveFlagFive(userId, (String) params[1], (String) params[2], (String) params[3],
					(String) params[4], (String) params[5], activity);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		if (result == null || result.head == null || result.head.code != 0) {
			android.util.Log.w("SaveFilterTask", "region filter not saved: "
					+ (result == null || result.head == null ? "no answer" : result.head.text));
		}
	}
}

/*
 * Logs in as a guest on a background thread through a new ApiClient. Back on the UI thread,
 * onPostExecute checks the reply. It either stores the returned user and sends 842, or sends 843.
 */
package com.solsavo.chexiaopang.personal.service;

import android.os.AsyncTask;
import android.os.Handler;

import com.solsavo.chexiaopang.api.ApiClient;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.LoginData;
import com.solsavo.chexiaopang.personal.activity.SplashActivity;

/**
 * 闪屏时还没有登录用户：以游客身份登录，保存得到的用户，给闪屏发 842（用户就绪）；
 * 登录不成功时发 843（初始化失败）。
 */
public class UserInfoTask extends AsyncTask<Void, Void, ApiResult> {

	final SplashActivity activity;
	final Handler handler;

	public UserInfoTask(SplashActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		try {
			return new ApiClient().loginAsGuest(activity);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		// Success needs a code-0 reply whose data is a LoginData with a non-null user. Anything
		// else counts as failure, including a null result from an exception.
		if (result != null && result.head != null && result.head.code == 0 && result.data instanceof LoginData
				&& ((LoginData) result.data).user != null) {
			// Stored user info is cleared first, and the guest user is then saved in its place.
			activity.share.clearUserInfo();
			activity.share.saveUserInfo(((LoginData) result.data).user);
			handler.sendEmptyMessage(842);
		} else {
			handler.sendEmptyMessage(843);
		}
	}
}

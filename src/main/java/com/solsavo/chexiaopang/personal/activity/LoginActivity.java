/*
 * Runs a sign-in screen that takes a phone number and an SMS code. The code button checks the
 * number and runs SendCaptchaTask, and the login button checks both fields and runs LoginTask. On
 * success, LoginTask first stores the chat login, friends, filters, tokens and IM account under
 * the user id on a background thread. It then replaces the saved user info on the UI thread,
 * notifies App, returns RESULT_OK and finishes. A broadcast receiver for a custom action is
 * registered on the application context in onCreate and removed in onDestroy.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solsavo.chexiaopang.db.ChatHelper;
import com.solsavo.chexiaopang.db.CustomDao;
import com.solsavo.chexiaopang.db.FriendManager;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.LoginData;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;

public class LoginActivity extends BaseActivity {
	EditText phoneInput;
	EditText captchaInput;
	Button loginButton;
	Button captchaButton;
	/**
	 * Filled from the data of a successful code request; starts empty.
	 */
	String captchaToken = ""; // "短信验证"获取的token
	/**
	 * Built when the activity is constructed and given a reference to it; onDestroy sets it to
	 * null after unregistering so a second unregister is skipped.
	 */
	private BroadcastReceiver yzmReceiver = new LoginSmsReceiver(LoginActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initViews();
		// The receiver is registered on the application context, so onDestroy must unregister it
		// from that same context or it would outlive this activity.
		registerYzmReceiver();
	}

	/**
	 * 初始化控件
	 */
	void initViews() {
		super.initTopBar();
		top_title.setVisibility(View.VISIBLE);
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setText(R.string.login); // 登录窗口

		phoneInput = (EditText) findViewById(R.id.edt_phone);
		phoneInput.addTextChangedListener(new BadgeTextWatcher(phoneInput, getEditTextBadgeView(phoneInput)));
		captchaInput = (EditText) findViewById(R.id.edt_captcha);
		captchaInput.addTextChangedListener(new BadgeTextWatcher(captchaInput, getEditTextBadgeView(captchaInput)));
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		captchaButton = (Button) findViewById(R.id.btn_yzm);
		captchaButton.setOnClickListener(this);
	}

	/**
	 * The result intent carries no extras, so the caller only learns that login succeeded through
	 * RESULT_OK.
	 */
	void finishWithResult() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	void requestCaptcha() {
		String phone = phoneInput.getText().toString().trim();
		// An invalid number sends no request; focus and an error go to the phone field instead.
		if (AppUtils.isMobile(phone)) {
			new SendCaptchaTask().execute(phone);
		} else {
			phoneInput.requestFocus();
			phoneInput.setError(getString(R.string.err_mobile));
		}
	}

	void doLogin(boolean isAuto) {
		String phone = phoneInput.getText().toString().trim();
		String vcode = captchaInput.getText().toString().trim();

		// Checks run in order, phone first and then code, so only the first failing field shows an
		// error.
		if (AppUtils.isMobile(phone))//phone--手机号码
		{
			if (TextUtils.isEmpty(vcode)) {
				captchaInput.requestFocus();
				captchaInput.setError(getString(R.string.err_yzm));
			} else {
				// isAuto only swaps the button label; handleLoginResult puts back the normal label
				// on failure.
				if (isAuto)
					loginButton.setText(R.string.autologin);
				new LoginTask().execute(phone, vcode);
			}
		} else {
			phoneInput.requestFocus();
			phoneInput.setError(getString(R.string.err_mobile));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				doLogin(false);
				break;
			case R.id.btn_yzm:
				requestCaptcha();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// HOME sends the whole task to the background without finishing this activity, and
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			// 处理应用按下主页键，程序进入后台处理事件
			moveTaskToBack(false);
			flag = true;
			return flag;    //消耗事件，不在继续向下传递
		} else {
			return super.onKeyDown(keyCode, event);    //事件继续往下传递，其他处理按键按下的也就处理了
		}
	}

	class SendCaptchaTask extends AsyncTask<String, Void, ApiResult> {
		@Override
		protected ApiResult doInBackground(String... values) {
			return sendCaptcha(values);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			handleCaptchaResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button is disabled before the request. Only an error response enables it again,
			// so success or a null result leaves it disabled.
			captchaButton.setEnabled(false);
			String msg = getString(R.string.load_yzm);
			openLoadDialog(msg);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected ApiResult sendCaptcha(String... params) {
			ApiResult result = client.getSmsCode(params[0], LoginActivity.this);
			return result;
		}

		protected void handleCaptchaResult(final ApiResult result) {
			closeLoadDialogMsg();
			if (result != null) {
				// A head code of 0 means success; any other code shows the server's text.
				if (result.head.code == 0) {
					String msg = null;
					captchaButton.setEnabled(false);
					captchaToken = (String) result.data;//captchaToken--获取短信验证
					msg = getString(R.string.getyzm_success);
					showToastInfo(msg);
				} else {
					captchaButton.setEnabled(true);
					showToastInfo(result.head.text);
				}
			}
		}
	}

	class LoginTask extends AsyncTask<String, Void, ApiResult> {
		@Override
		protected ApiResult doInBackground(String... values) {
			return performLogin(values);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			handleLoginResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String msg = getString(R.string.load_login);
			openLoadDialog(msg);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Runs on the worker thread, so all storage keyed by user.id is done before onPostExecute
		 * runs. A null result returns null, and the handler then only closes the dialog. A result
		 * with no head is returned as is without storing anything.
		 */
		protected ApiResult performLogin(String... params) {
			ApiResult result = client.fetchUserDetail(params[0], params[1], LoginActivity.this);
			if (null == result) return null;
			if (null == result.head) return result;
			if (result.head.code == 0) {
				LoginData data = (LoginData) result.data;
				UserInfoData user = data.user;
				ChatHelper.getInstance(LoginActivity.this).login(user);
				FriendManager.getInstance(LoginActivity.this).saveFriends(user.id, data.friends);
				CustomDao.getInstance(LoginActivity.this).save(user.id, data.filters);
				share.saveAccessToken(user.id, data.accessToken, data.refreshToken);
				share.saveImAccount(user.id, user.hx_username, user.hx_password);
			}
			return result;
		}

		protected void handleLoginResult(final ApiResult result) {
			closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {
					showToastInfo(getString(R.string.login_success));
					LoginData data = (LoginData) result.data;
					UserInfoData user = data.user;
					// Clearing comes before saving, so the stored info holds only the new user's
					// data.
					share.clearUserInfo();
					share.saveUserInfo(user);
					App.getInstance().onLoginSuccess();
					finishWithResult();
				} else {
					loginButton.setText(R.string.login);
					showToastInfo(result.head.text);
				}
			}
		}
	}

	private void registerYzmReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("chexiaopang.broadcast_command_yzm");

		getApplicationContext().registerReceiver(yzmReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered, so the exception is caught
		// and super.onDestroy still runs.
		try {
			if (yzmReceiver != null) {
				getApplicationContext().unregisterReceiver(yzmReceiver);
				yzmReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}

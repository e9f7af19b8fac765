/*
 * Lets the user change the account's mobile number in two steps. SendCodeTask requests a
 * verification code for the typed number and keeps the returned value in expectedCode. submit then
 * checks the number's format and that the typed code equals expectedCode before ModifyMobileTask
 * sends both. Each task makes its network call on a background thread and handles the ApiResult on
 * the UI thread, using the activity's shared user, dialog and client. On success the returned user
 * info replaces the saved copy and the activity finishes with RESULT_OK.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;

/**
 * 修改手机号
 * 
 */
public class MeModifyMobileActivity extends BaseActivity {

	EditText phoneEdit, codeEdit;
	Button submitButton, sendCodeButton;
	UserInfoData user;
	/**
	 * Holds the code returned by the last successful SendCodeTask; it starts empty, and submit
	 * rejects an empty typed code, so submitting before any code arrives always shows the code
	 * error.
	 */
	String expectedCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// user must be loaded before initViews, which fills the phone field from user.mobile.
		user = share.getUserInfo();
		setContentView(R.layout.me_modify_mobile);
		initViews();
	}

	void initViews() {
		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_right_title.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(getString(R.string.edit)
				+ getString(R.string.mobile));
		top_right_title.setText(R.string.save);
		top_right_title.setOnClickListener(this);
		// The top-right save title ends hidden, so btn_modify is the visible way to reach submit.
		top_right_title.setVisibility(View.GONE);

		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		phoneEdit.addTextChangedListener(new BadgeTextWatcher(phoneEdit,
				getEditTextBadgeView(phoneEdit)));
		phoneEdit.setText(user.mobile);
		codeEdit = (EditText) findViewById(R.id.edt_yzm);
		codeEdit.addTextChangedListener(new BadgeTextWatcher(codeEdit,
				getEditTextBadgeView(codeEdit)));
		submitButton = (Button) findViewById(R.id.btn_modify);
		submitButton.setOnClickListener(this);
		sendCodeButton = (Button) findViewById(R.id.btn_yzm);
		sendCodeButton.setOnClickListener(this);
	}

	void submit() {
		String phone = phoneEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();
		if (!AppUtils.isMobile(phone)) {
			phoneEdit.requestFocus();
			phoneEdit.setError(getString(R.string.err_mobile));
		} else if (TextUtils.isEmpty(code) || !code.equals(expectedCode)) {
			codeEdit.requestFocus();
			codeEdit.setError(getString(R.string.err_yzm));
		} else {
			// phone and code reach doRequest as params[0] and params[1], in that order.
			new ModifyMobileTask().execute(new String[] { phone, code });
		}
	}

	void finishWithResult() {
		// The Intent carries no extras; only the RESULT_OK code marks success.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	void sendCode() {
		String phone = phoneEdit.getText().toString().trim();

		if (!AppUtils.isMobile(phone)) {
			phoneEdit.requestFocus();
			phoneEdit.setError(getString(R.string.err_mobile));
		} else {
			new SendCodeTask().execute(new String[] { phone });
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The hidden top-right title and the modify button share one submit path.
		case R.id.top_right_title:
		case R.id.btn_modify:
			submit();
			break;
		case R.id.btn_yzm:
			sendCode();
			break;
		}
	}

	class ModifyMobileTask extends AsyncTask<String, Integer, Object> {

		String phone, code;

		@Override
		protected Object doInBackground(String... params) {
			return doRequest(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((ApiResult) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog(getString(R.string.load_modify_mobile));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected ApiResult doRequest(String... params) {
			this.phone = params[0];
			this.code = params[1];
			// Runs on the background thread with the stored id and session id plus the new number
			// and typed code.
			return client.getUserInfo(user.id, user.sessionid, phone, code,
					MeModifyMobileActivity.this);
		}

		protected void handleResult(ApiResult result) {
			// The loading dialog is closed first; a null result then leaves the screen open with
			// no message.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if (result.head.code == 0) {
					// The response data replaces the whole cached user object, not just its mobile
					// field.
					user = (UserInfoData) result.data;
					share.saveUserInfo(user);
					finishWithResult();
				} else {
					showToastInfo(result.head.text);
				}
			}
		}
	}

	class SendCodeTask extends AsyncTask<String, Integer, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return requestCode(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleCodeResult((ApiResult) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabled before the request, so repeated taps cannot start a second code request
			// while one runs.
			sendCodeButton.setEnabled(false);
			openLoadDialog(getString(R.string.load_yzm));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected ApiResult requestCode(String... params) {
			return client.requestCode(user.id, user.sessionid, params[0],
					MeModifyMobileActivity.this);
		}

		protected void handleCodeResult(ApiResult result) {
			closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {
					// The button stays disabled after success; only an error response re-enables
					// it, and a null result also leaves it disabled.
					sendCodeButton.setEnabled(false);
					expectedCode = (String) result.data;
					showToastInfo(getString(R.string.getyzm_success));
				} else {
					sendCodeButton.setEnabled(true);
					showToastInfo(result.head.text);
				}
			}
		}
	}
}

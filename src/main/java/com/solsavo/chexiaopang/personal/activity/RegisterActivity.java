/*
 * Registers a user by name, mobile number and SMS captcha. requestCaptcha checks the number and
 * runs GetCaptchaTask, and doRegister checks every field and runs RegisterTask. RegisterTask
 * persists the session token, access tokens and IM account on the background thread, then on the
 * UI thread saves the user info, notifies App and finishes with RESULT_OK. A broadcast receiver is
 * registered on the application context in onCreate and unregistered in onDestroy.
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

import com.solsavo.chexiaopang.db.CustomDao;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.LoginData;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity{
	// 姓名
	EditText realNameEdit;
	// 手机号
	EditText phoneEdit;
	// 验证码
	EditText captchaEdit;
	// 注册按钮
	Button registerButton;
	// 获取验证码按钮
	Button getCaptchaButton;
	// 验证码
	String captchaCode = "";
	
	// 验证码广播接收器
	private BroadcastReceiver smsReceiver = new RegisterYzmReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initViews();
		registerSmsReceiver();
	}
	
	/**
	 * 初始化布局
	 */
	void initViews(){
		super.initTopBar();
		top_title.setVisibility(View.VISIBLE);
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setText(R.string.register);
		
		realNameEdit = (EditText) findViewById(R.id.edt_realname);
		realNameEdit.addTextChangedListener(new BadgeTextWatcher(realNameEdit, getEditTextBadgeView(realNameEdit)));
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		phoneEdit.addTextChangedListener(new BadgeTextWatcher(phoneEdit, getEditTextBadgeView(phoneEdit)));
		captchaEdit = (EditText) findViewById(R.id.edt_captcha);
		captchaEdit.addTextChangedListener(new BadgeTextWatcher(captchaEdit, getEditTextBadgeView(captchaEdit)));
		registerButton = (Button) findViewById(R.id.btn_register);
		registerButton.setOnClickListener(this);
		getCaptchaButton = (Button) findViewById(R.id.btn_yzm);
		getCaptchaButton.setOnClickListener(this);
	}
	
	/**
	 * 结束注册
	 */
	void finishRegistration(){
		setResult(RESULT_OK, new Intent());
		finish();
	}
	
	/**
	 * 请求验证码
	 */
	void requestCaptcha(){
		String mobile = phoneEdit.getText().toString().trim();
		// An invalid number only puts an error on the field; no request is sent.
		if(!AppUtils.isMobile(mobile)){
			phoneEdit.requestFocus();
			phoneEdit.setError(getString(R.string.err_mobile));
		}else{
			// 加载数据
			new GetCaptchaTask().execute(new String[]{mobile});
		}
		
	}
	
	/**
	 * 注册
	 */
	void doRegister(boolean autoRegister){
		String realname = realNameEdit.getText().toString().trim();
		String mobile = phoneEdit.getText().toString().trim();
		String captcha = captchaEdit.getText().toString().trim();
		// Checks run in order, and the first failing field gets focus and an error. The request
		// starts only if all of them pass.
		if(TextUtils.isEmpty(realname)){
			realNameEdit.requestFocus();
			realNameEdit.setError(getString(R.string.err_realname));
		}
		else if(!AppUtils.isChineseName(realname)){
			realNameEdit.requestFocus();
			realNameEdit.setError(getString(R.string.err_realname_ischinese));
		}
		else if(!AppUtils.isMobile(mobile)){
			phoneEdit.requestFocus();
			phoneEdit.setError(getString(R.string.err_mobile));
		}
		else if(TextUtils.isEmpty(captcha)){
			captchaEdit.requestFocus();
			captchaEdit.setError(getString(R.string.err_yzm));
		}
		else{
			// autoRegister only changes the button text; the request is the same either way.
			if(autoRegister)registerButton.setText(R.string.autoregister);
			// 加载数据
			new RegisterTask().execute(new String[]{mobile, realname, captcha});
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			doRegister(false);
			break;
		case R.id.btn_yzm:
			requestCaptcha();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取注册验证码
	 */
	class GetCaptchaTask extends AsyncTask<Object, Long, Object>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button stays disabled while the request runs. A null result leaves it disabled
			// and only closes the dialog.
			getCaptchaButton.setEnabled(false);
			openLoadDialog(getString(R.string.getyzm));
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			return fetchCaptcha((String[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			onCaptchaFetched((ApiResult)result);
		}
		
		protected ApiResult fetchCaptcha(String...params){
			return client.getVerifyCode(params[0], 0, RegisterActivity.this);
		}
		
		protected void onCaptchaFetched(ApiResult result){
			closeLoadDialogMsg();
			if(result != null){
				if(result.head.code == 0){
					// After a successful fetch the button stays disabled, and only a server error
					// code enables it again.
					getCaptchaButton.setEnabled(false);
					captchaCode = (String) result.data;
					showToastInfo(getString(R.string.getyzm_success));
				}else{
					getCaptchaButton.setEnabled(true);
					showToastInfo(result.head.text);
				}
			}
		}
	}
	
	/**
	 * 注册
	 */
	class RegisterTask extends AsyncTask<Object, Long, Object>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog(getString(R.string.load_register));
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			return registerAccount((String[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			onRegistered((ApiResult)result);
		}
		
		/**
		 * 注册账号并记录token、accesstoken、userinfo
		 */
		protected ApiResult registerAccount(String...params){
			ApiResult result = client.register(params[0], params[1], params[2], 0, RegisterActivity.this);
			// All saving happens here on the worker thread, before onPostExecute runs, and only
			// when head.code is 0.
			if(result != null && result.head != null && result.head.code == 0){
				LoginData loginData = (LoginData) result.data;
				UserInfoData userInfo = loginData.user;
				// 记录token
				CustomDao dao = CustomDao.getInstance(RegisterActivity.this);
				dao.saveToken(userInfo.id, userInfo.sessionid);
				// 记录accessToken
				share.saveAccessToken(userInfo.id, loginData.accessToken, loginData.refreshToken);
				share.saveImAccount(userInfo.id, userInfo.hx_username, userInfo.hx_password);
			}
			return result;
		}
		
		/**
		 * 处理结果
		 */
		protected void onRegistered(ApiResult result){
			closeLoadDialogMsg();
			if(result != null){
				if(result.head.code == 0){
					showToastInfo(getString(R.string.register_success));
					LoginData loginData = (LoginData) result.data;
					UserInfoData userInfo = loginData.user;
					// 记录用户信息
					share.clearUserInfo();
					share.saveUserInfo(userInfo);
					App.getInstance().onLoginSuccess();
					// 注册成功，则结束注册
					finishRegistration();
				}else{
					// Restores the label that doRegister(true) may have replaced.
					registerButton.setText(R.string.register);
					showToastInfo(result.head.text);
				}

			}
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home is consumed here and the task is sent to the back instead.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 注册验证码广播接收器
	 */
	private void registerSmsReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("chexiaopang.broadcast_command_yzm");
		// The receiver is registered on the application context, so onDestroy must unregister it
		// from that same context.
		this.getApplicationContext().registerReceiver(smsReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		// Nulling the field stops a second unregister, and the catch absorbs the exception
		// unregisterReceiver throws for a receiver that is not registered.
		try {
			if(smsReceiver!=null){
				this.getApplicationContext().unregisterReceiver(smsReceiver);
				smsReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
}

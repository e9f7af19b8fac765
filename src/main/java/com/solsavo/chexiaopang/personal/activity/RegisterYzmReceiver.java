/*
 * Takes the "chexiaopang.broadcast_command_yzm" broadcast, puts its "__extra_yzm" string into
 * RegisterActivity's captcha field and calls doRegister(true). An empty or missing value is
 * ignored, and so are other actions.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class RegisterYzmReceiver extends BroadcastReceiver {
	
	final RegisterActivity registerActivity;
	
	RegisterYzmReceiver(RegisterActivity registerActivity){
		this.registerActivity = registerActivity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("chexiaopang.broadcast_command_yzm")){
			String yzm = intent.getStringExtra("__extra_yzm");
			if(!TextUtils.isEmpty(yzm)){
				registerActivity.captchaEdit.setText(yzm);
				registerActivity.doRegister(true);
			}
		}
	}
}

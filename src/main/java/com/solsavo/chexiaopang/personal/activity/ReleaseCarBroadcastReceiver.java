/*
 * Handles two broadcasts for ReleaseCar2xActivity. The yzm command copies a non-empty
 * "__extra_yzm" value into captchaEdit without submitting anything. The update_localcarlist
 * command calls reloadCar.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class ReleaseCarBroadcastReceiver extends BroadcastReceiver {
	
	final ReleaseCar2xActivity releaseCar2xActivity;
	
	ReleaseCarBroadcastReceiver(ReleaseCar2xActivity releaseCar2xActivity){
		this.releaseCar2xActivity = releaseCar2xActivity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("chexiaopang.broadcast_command_yzm")){
			String yzm = intent.getStringExtra("__extra_yzm");
			if(!TextUtils.isEmpty(yzm)){
				releaseCar2xActivity.captchaEdit.setText(yzm);
			}
		}
		else if(action.equals("chexiaopang.broadcast_command_update_localcarlist")) {
		    releaseCar2xActivity.reloadCar();
		}
	}
	
}

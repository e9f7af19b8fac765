/*
 * Handler callback for SplashActivity's startup messages: sets the activity's readiness flags,
 * then either moves on through gotoMain or shows an error and finishes.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solsavo.chexiaopang.data.CityInfo;

class SplashHandler implements Handler.Callback {
	final SplashActivity activity;
	
	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
			// A missing __extra_city key gives null; a value of another type throws
			// ClassCastException, which the empty catch swallows, leaving cityInfo as it was.
			case 832: {
				activity.hasLocalUser = true;
				try {
					Bundle bundle = message.getData();
					activity.cityInfo = (CityInfo) bundle.get("__extra_city");
				} catch (Exception e) {
				}
				break;
			}
			case 833: {
				activity.serviceReady = true;
				Log.v("test", String.valueOf(System.currentTimeMillis()));
				// 833 and 842 each set their own flag before calling gotoMain, so gotoMain sees
				// serviceReady and userLoaded in whatever order the messages arrive.
				activity.gotoMain();
				break;
			}
			case 842: {
				activity.userLoaded = true;
				activity.gotoMain();
				break;
			}
			case 843: {
				activity.userLoaded = false;
				activity.showToastInfo("初始化失败，请稍后再试！");
				activity.finish();
				break;
			}
			default: break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}

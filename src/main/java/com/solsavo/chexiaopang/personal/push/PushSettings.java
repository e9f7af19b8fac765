/*
 * Keeps the push-binding flag as a single boolean in the private "push_settings" preferences.
 */
package com.solsavo.chexiaopang.personal.push;

import android.content.Context;
import android.content.SharedPreferences;

/** 推送的本地设置：是否已绑定推送服务 */
public class PushSettings {

	static final String PREFS_NAME = "push_settings";
	static final String KEY_BOUND = "bound";

	public static void setBound(Context context, boolean bound) {
		// commit writes synchronously, so the flag is stored by the time setBound returns.
		prefs(context).edit().putBoolean(KEY_BOUND, bound).commit();
	}

	static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}

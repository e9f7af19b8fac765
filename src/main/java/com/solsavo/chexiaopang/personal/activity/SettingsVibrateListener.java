/*
 * Stores the vibrate switch state in chatOptions, passes the updated options to EMChatManager, and
 * saves the same value through the HXSDKHelper model.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.CompoundButton;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;

class SettingsVibrateListener implements
		CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;

	SettingsVibrateListener(SettingsActivity settingsActivity) {
		activity = settingsActivity;
	}

	public void onCheckedChanged(CompoundButton button,
			boolean enabled) {
		activity.chatOptions.setNoticedByVibrate(enabled);
		EMChatManager.getInstance().setChatOptions(activity.chatOptions);
		HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(enabled);
	}
}

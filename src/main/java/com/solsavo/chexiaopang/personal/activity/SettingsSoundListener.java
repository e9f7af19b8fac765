/*
 * Stores the sound switch state in chatOptions, passes the updated options to EMChatManager, and
 * saves the same value through the HXSDKHelper model.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.CompoundButton;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;

class SettingsSoundListener implements
		CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;

	SettingsSoundListener(SettingsActivity settingsActivity) {
		activity = settingsActivity;
	}

	public void onCheckedChanged(CompoundButton button,
			boolean enabled) {
		activity.chatOptions.setNoticeBySound(enabled);
		EMChatManager.getInstance().setChatOptions(activity.chatOptions);
		HXSDKHelper.getInstance().getModel().setSettingMsgSound(enabled);
	}
}

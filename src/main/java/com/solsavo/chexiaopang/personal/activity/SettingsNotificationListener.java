/*
 * Applies the message-notification switch. Turning it off also unchecks the sound and vibrate
 * switches and hides their rows and dividers; turning it on shows them again. In both cases the
 * value goes into chatOptions, which is passed to EMChatManager and saved through the HXSDKHelper
 * model.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.CompoundButton;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;

class SettingsNotificationListener implements
		CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;

	SettingsNotificationListener(
			SettingsActivity settingsActivity) {
		activity = settingsActivity;
	}

	public void onCheckedChanged(CompoundButton button,
			boolean enabled) {
		if (enabled == false) {
			// Sound and vibrate are only unchecked here; turning notifications back on shows their
			// rows but does not recheck them.
			activity.vibrateSwitch.setChecked(enabled);
			activity.soundSwitch.setChecked(enabled);
			activity.soundLayout.setVisibility(View.GONE);
			activity.vibrateLayout.setVisibility(View.GONE);
			activity.soundDivider.setVisibility(View.GONE);
			activity.vibrateDivider.setVisibility(View.GONE);
		} else {
			activity.soundLayout.setVisibility(View.VISIBLE);
			activity.vibrateLayout.setVisibility(View.VISIBLE);
			activity.soundDivider.setVisibility(View.VISIBLE);
			activity.vibrateDivider.setVisibility(View.VISIBLE);
		}

		activity.chatOptions.setNotificationEnable(enabled);
		EMChatManager.getInstance().setChatOptions(activity.chatOptions);
		HXSDKHelper.getInstance().getModel()
				.setSettingMsgNotification(enabled);
	}
}

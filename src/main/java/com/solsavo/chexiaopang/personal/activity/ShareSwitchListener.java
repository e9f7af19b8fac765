/*
 * Switch listener that passes every new checked state straight to activity.share.setShareEnabled.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.CompoundButton;

/**
 * 分享按钮开关
 */
class ShareSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;
	
	ShareSwitchListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.share.setShareEnabled(isChecked);
	}
}

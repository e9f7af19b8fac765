/*
 * Dialog button handler with an empty onClick, for buttons that need nothing beyond what the
 * dialog itself does.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

/**
 * 对话框按钮点击, 不做处理
 */
class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;
	
	EmptyDialogClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}

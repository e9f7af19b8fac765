/*
 * Dialog button listener that keeps a BaseActivity reference but takes no action when a button is
 * clicked.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class BaseDialogClickListener implements DialogInterface.OnClickListener {
	
	final BaseActivity baseActivity;
	
	BaseDialogClickListener(BaseActivity baseActivity){
		this.baseActivity = baseActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}

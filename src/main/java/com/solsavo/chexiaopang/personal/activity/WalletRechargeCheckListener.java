/*
 * Resets the custom amount entry whenever another option is checked in the app's own RadioGroup
 * widget.
 */
package com.solsavo.chexiaopang.personal.activity;

import com.solsavo.chexiaopang.personal.widget.RadioGroup;

class WalletRechargeCheckListener implements RadioGroup.OnCheckedChangeListener {

	final WalletRechargeActivity activity;

	WalletRechargeCheckListener(WalletRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Clears the text, drops focus, then hides the keyboard.
		activity.diyPriceEdit.setText("");
		activity.diyPriceEdit.clearFocus();
		activity.hideKeyboard();
	}
}

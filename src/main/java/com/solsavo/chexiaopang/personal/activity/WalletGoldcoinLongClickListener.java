/*
 * Long-click handler that returns true, marking every long press as consumed so the view's default
 * long-press handling does not run.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

class WalletGoldcoinLongClickListener implements View.OnLongClickListener {

	final WalletGoldcoinActivity activity;

	WalletGoldcoinLongClickListener(WalletGoldcoinActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}

/*
 * Click handler that closes WalletMainTab by calling finish, whatever view was clicked.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

class WalletMainTabBackListener implements View.OnClickListener {

	final WalletMainTab tab;

	WalletMainTabBackListener(WalletMainTab tab) {
		this.tab = tab;
	}

	@Override
	public void onClick(View v) {
		tab.finish();
	}
}

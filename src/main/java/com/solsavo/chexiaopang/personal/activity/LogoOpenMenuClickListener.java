/*
 * Opens the clicked view's context menu on an ordinary click, so the user need not long-press.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

class LogoOpenMenuClickListener implements View.OnClickListener {

	final MeModifyLogoActivity activity;

	LogoOpenMenuClickListener(MeModifyLogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openContextMenu(v);
	}
}

/*
 * Shows the activity's infoLayout while the button is checked and hides it when the button is
 * unchecked.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.CompoundButton;

class RealnameCheckedVisibilityListener implements CompoundButton.OnCheckedChangeListener {

	final MeModifyRealnameActivity activity;

	RealnameCheckedVisibilityListener(MeModifyRealnameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// GONE rather than INVISIBLE, so the hidden layout also gives up the space it took.
		if (isChecked) {
			activity.infoLayout.setVisibility(View.VISIBLE);
		} else {
			activity.infoLayout.setVisibility(View.GONE);
		}
	}
}

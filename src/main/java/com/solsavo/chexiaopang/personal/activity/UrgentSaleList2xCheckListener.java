/*
 * Switches the UrgentSaleList2xActivity list between nationwide and area scope from a radio group.
 * It sets isAllCountry, calls refreshFromCache(true), then calls checkAndLoad.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.RadioGroup;

import com.solsavo.chexiaopang.personal.R;

class UrgentSaleList2xCheckListener implements RadioGroup.OnCheckedChangeListener {

	final UrgentSaleList2xActivity activity;

	UrgentSaleList2xCheckListener(UrgentSaleList2xActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rdb_all:
			// The flag is set before both calls, so each of them runs with the new scope already
			// in place.
			activity.isAllCountry = true;
			activity.refreshFromCache(true);
			activity.checkAndLoad();
			break;
		case R.id.rdb_area:
			activity.isAllCountry = false;
			activity.refreshFromCache(true);
			activity.checkAndLoad();
			break;
		// Any other checked id leaves the scope and the list untouched.
		default:
			break;
		}
	}
}

/*
 * An empty dialog button listener for the company screen: onClick takes no action, and the stored
 * activity is never read.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class CompanyDismissClickListener implements DialogInterface.OnClickListener {

	final MeModifyCompanyActivity activity;

	CompanyDismissClickListener(MeModifyCompanyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}
}

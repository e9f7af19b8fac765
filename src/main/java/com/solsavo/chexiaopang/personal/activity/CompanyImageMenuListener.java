/*
 * Fills the company image's context menu with a localized header and the items of the select_pic
 * menu resource.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.ContextMenu;
import android.view.View;

import com.solsavo.chexiaopang.personal.R;

class CompanyImageMenuListener implements View.OnCreateContextMenuListener {

	final MeModifyCompanyActivity activity;

	CompanyImageMenuListener(MeModifyCompanyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The title string is resolved through the activity's resources before it is set on the
		// menu.
		menu.setHeaderTitle(activity.getString(R.string.select_image));
		activity.getMenuInflater().inflate(R.menu.select_pic, menu);
	}
}

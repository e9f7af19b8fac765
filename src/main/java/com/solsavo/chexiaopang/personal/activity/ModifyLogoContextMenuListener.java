/*
 * Builds the logo screen's context menu from a header title and the items of the select_pic menu
 * resource.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.ContextMenu;
import android.view.View;

import com.solsavo.chexiaopang.personal.R;

class ModifyLogoContextMenuListener implements View.OnCreateContextMenuListener {

	final MeModifyLogoActivity activity;

	ModifyLogoContextMenuListener(MeModifyLogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The title is passed as a resource id, which the menu resolves on its own.
		menu.setHeaderTitle(R.string.menu_img_title);
		activity.getMenuInflater().inflate(R.menu.select_pic, menu);
	}
}

package com.solsavo.chexiaopang.personal.activity;

import android.widget.RadioGroup;

/**
 * Switches GroupListActivity between the area and the service group lists when a tab is checked.
 */
class ColumnCheckListener implements RadioGroup.OnCheckedChangeListener {
	final GroupListActivity activity;

	ColumnCheckListener(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// loadGroups reads serviceRadio, which is already checked when this runs.
		activity.loadGroups();
	}
}

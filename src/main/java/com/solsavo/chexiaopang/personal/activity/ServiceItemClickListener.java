package com.solsavo.chexiaopang.personal.activity;

/** Tap on a service group in GroupListActivity: the same as on an area group. */
class ServiceItemClickListener extends AreaItemClickListener {

	ServiceItemClickListener(GroupListActivity activity) {
		super(activity);
	}
}

/*
 * Keeps the car list's custom filter in step with broadcasts. A change broadcast updates the
 * filter text and may reset paging and reload from page 1. A selection broadcast switches to the
 * given filter.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import com.solsavo.chexiaopang.data.CustomFilter;

class CustomChangeReceiver extends BroadcastReceiver {

	final NewCarListActivity activity;

	CustomChangeReceiver(NewCarListActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent i) {
		String action = i.getAction();
		if (action.equals("chexiaopang.custom_change")) {
			List<CustomFilter> changedList = (List<CustomFilter>) i.getSerializableExtra("__extra_custom_list");
			int _id = i.getIntExtra("__extra_custom_id", 0);
			// The action code defaults to 2, so a broadcast without one is handled as a removal.
			int _action = i.getIntExtra("__extra_custom_action", 2);
			boolean _reloaded = false;
			// 2: a filter was removed, 1: a filter was added
			if (_action == 2) {
				if (changedList != null && changedList.size() > 0) {
					// If the current filter is removed, customId falls back to 0 and the list
					// reloads. If customId is already 0 the list also reloads. Any other removal
					// only refreshes the text.
					if (activity.customId == _id) {
						activity.customId = 0;
						_reloaded = true;
					} else if (activity.customId == 0) {
						_reloaded = true;
					}
					activity.updateCustomText(changedList);
					if (_reloaded) {
						activity.resetPaging();
						activity.loadCachedCars();
						activity.loadPage(1);
					}
				} else {
					// With no filters left, customId becomes -1 and nothing reloads.
					activity.customId = -1;
					activity.updateCustomText(null);
				}
			} else if (_action == 1) {
				// With several filters, only a customId of 0 triggers a reload; otherwise the
				// first filter in the list becomes current.
				if (changedList != null && changedList.size() > 1) {
					if (activity.customId == 0) {
						_reloaded = true;
					}
				} else {
					_id = changedList.get(0).id;
					activity.customId = _id;
					_reloaded = true;
				}
				activity.updateCustomText(changedList);
				if (_reloaded) {
					activity.resetPaging();
					activity.loadCachedCars();
					// After an addition, page 1 is fetched only while the activity is visible; the
					// removal path fetches it regardless.
					if (activity.visible) {
						activity.loadPage(1);
					}
				}
			}
		} else if (action.equals("chexiaopang.custom_selected")) {
			CustomFilter _custom = (CustomFilter) i.getSerializableExtra("__extra_custom_info");
			activity.selectCustom(_custom.id);
		}
	}
}

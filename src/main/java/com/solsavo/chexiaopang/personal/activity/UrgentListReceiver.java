/*
 * Receiver for UrgentSaleList2xActivity: on the custom-change broadcast it rebuilds the area label
 * from the list, then loads data if the list has items or else goes back to the first tab.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

class UrgentListReceiver extends BroadcastReceiver {
	final UrgentSaleList2xActivity activity;

	UrgentListReceiver(UrgentSaleList2xActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals("chexiaopang.custom_change")) {
			List customList = (List) intent
					.getSerializableExtra("__extra_custom_list");

			// buildAreaLabel is called before the null check, so it receives null when the extra
			// is absent.
			activity.buildAreaLabel(customList);

			// 列表非空时加载, 否则切回第一个标签
			if (customList != null && customList.size() > 0) {
				activity.checkAndLoad();
			} else {
				activity.selectTab(0);
			}
		}
	}
}

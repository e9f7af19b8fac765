/*
 * Radio group listener for UrgentMainTab: each of the two buttons switches the tab host to its tab
 * by tag, then broadcasts an action for that tab's list to refresh; other ids do nothing.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.widget.RadioGroup;

import com.solsavo.chexiaopang.personal.R;

class UrgentTabCheckListener implements RadioGroup.OnCheckedChangeListener {
	final UrgentMainTab tab;

	UrgentTabCheckListener(UrgentMainTab tab) {
		this.tab = tab;
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int id) {
		switch (id) {
		case R.id.rdb_area:
			// The tag must match the tag the tab was added under, and the tab is switched before
			// the broadcast is sent.
			tab.tabHost.setCurrentTabByTag("__tab__area");
			/* 区域了发送广播,刷新列表 */
			Intent intent = new Intent("chexiaopang.urgent_custom");
			tab.sendBroadcast(intent);
			break;
		case R.id.rdb_all:
			tab.tabHost.setCurrentTabByTag("__tab__all");
			/* 全部了发送广播,刷新列表 */
			Intent intent1 = new Intent("chexiaopang.urgent_all");
			tab.sendBroadcast(intent1);
			break;
		default:
			break;
		}
	}
}

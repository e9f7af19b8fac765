/*
 * Maps the wallet radio buttons to tabs: each checked id selects the tabHost page with the
 * matching balance, voucher or goldcoin tag.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.RadioGroup;

import com.solsavo.chexiaopang.personal.R;

class WalletMainTabCheckListener implements RadioGroup.OnCheckedChangeListener {

	final WalletMainTab tab;

	WalletMainTabCheckListener(WalletMainTab tab) {
		this.tab = tab;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rdb_balance: {
				// These tags must match the ones used when the tabs were added, or
				// setCurrentTabByTag leaves the tab unchanged.
				tab.tabHost.setCurrentTabByTag("__tab__balance");
				break;
			}
			case R.id.rdb_voucher: {
				tab.tabHost.setCurrentTabByTag("__tab__voucher");
				break;
			}
			case R.id.rdb_goldcoin: {
				tab.tabHost.setCurrentTabByTag("__tab__goldcoin");
				break;
			}
			// Unknown ids change nothing.
			default: break;
		}
	}

}

/*
 * Footer click handler that fetches the next page of WalletBalanceActivity's list. While the fetch
 * runs, the footer shows a loading label and spinner.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

class WalletBalanceLoadMoreListener implements View.OnClickListener {

	final WalletBalanceActivity activity;

	WalletBalanceLoadMoreListener(WalletBalanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Taps during a load are ignored. With page 1, the first tap requests page 2, and a quick
		// second tap does not request page 2 again.
		if (!activity.loading) {
			((TextView) activity.footerView.findViewById(R.id.txt_list_footer_title)).setText(R.string.loading_data);
			activity.footerView.findViewById(R.id.progress_more).setVisibility(View.VISIBLE);
			activity.loading = true;
			activity.fetchPage(activity.page + 1);
		}
	}
}

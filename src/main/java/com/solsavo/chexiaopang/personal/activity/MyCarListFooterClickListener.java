/*
 * A tap on the list footer loads the next page unless a load is already running.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

class MyCarListFooterClickListener implements View.OnClickListener {

	final MyCarListActivity activity;

	MyCarListFooterClickListener(MyCarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.loading) {
			((TextView) activity.footerView.findViewById(R.id.txt_list_footer_title))
					.setText(R.string.loading_data);
			activity.footerView.findViewById(R.id.progress_more)
					.setVisibility(View.VISIBLE);
			// Set before loadMore so later taps are ignored while the load runs; meanwhile the
			// footer shows the loading text and spinner.
			activity.loading = true;
			activity.loadMore(activity.currentPage + 1);
		}
	}
}

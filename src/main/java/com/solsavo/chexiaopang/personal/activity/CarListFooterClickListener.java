/*
 * Loads the next page of the car list when the list footer is tapped, first showing a loading
 * label and spinner in the footer.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

class CarListFooterClickListener implements View.OnClickListener {
	final CarListActivity activity;

	CarListFooterClickListener(CarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 加载更多数据
		if (!activity.loading) {
			((TextView) activity.footerView.findViewById(R.id.txt_list_footer_title)).setText(R.string.loading_data);
			activity.footerView.findViewById(R.id.progress_more).setVisibility(View.VISIBLE);
			// Setting loading before the request makes further taps do nothing while this page
			// loads.
			activity.loading = true;
			activity.requestPage(activity.pageIndex + 1);
		}
	}
}

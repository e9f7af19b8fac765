/*
 * Footer click listener for OrderListActivity that, when no load is running, shows the loading
 * text and progress bar in the footer, marks isLoading and asks for the page after pageIndex.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

// 加载更多点击
class OrderListLoadMoreClickListener implements View.OnClickListener {
	
	final OrderListActivity orderListActivity;
	
	OrderListLoadMoreClickListener(OrderListActivity orderListActivity){
		this.orderListActivity = orderListActivity;
	}
	
	@Override
	public void onClick(View v) {
		// isLoading makes repeated taps during a load do nothing instead of starting overlapping
		// requests.
		if(!orderListActivity.isLoading){
			((TextView)orderListActivity.footerView.findViewById(R.id.txt_list_footer_title)).setText(R.string.loading_data);
			orderListActivity.footerView.findViewById(R.id.progress_more).setVisibility(View.VISIBLE);
			orderListActivity.isLoading = true;
			orderListActivity.loadMore(orderListActivity.pageIndex + 1);
		}
	}
}

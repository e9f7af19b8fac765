/*
 * Pull-to-refresh listener for OrderListActivity: pulling down reloads from page 1 unless a load
 * is already running, and pulling up does nothing.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class OrderListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	
	final OrderListActivity orderListActivity;
	
	OrderListRefreshListener(OrderListActivity orderListActivity){
		this.orderListActivity = orderListActivity;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!orderListActivity.isLoading){
			// Setting isLoading first makes a second pull during the load do nothing.
			orderListActivity.isLoading = true;
			orderListActivity.refreshData(1);
		}
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
}

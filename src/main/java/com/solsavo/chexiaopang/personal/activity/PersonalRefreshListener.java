/*
 * Pull-to-refresh listener for PersonalActivity: pulling down loads page 1 again unless a load is
 * running, and pulling up does nothing.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

// 下拉刷新监听
class PersonalRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	
	final PersonalActivity personalActivity;
	
	PersonalRefreshListener(PersonalActivity personalActivity){
		this.personalActivity = personalActivity;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!personalActivity.loading){
			// Setting loading first makes a second pull during the load do nothing.
			personalActivity.loading = true;
			personalActivity.loadPage(1);
		}
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
}

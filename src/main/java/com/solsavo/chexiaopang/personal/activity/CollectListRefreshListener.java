/*
 * Pull-to-refresh listener for CollectListActivity. Only a pull-down acts, reloading the list
 * through refreshCollects; a pull-up does nothing.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 刷新加载
 *
 */
class CollectListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final CollectListActivity activity;

    CollectListRefreshListener(CollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // isLoading is set before the call, so further pulls do nothing until the activity clears
        // the flag.
        if (!activity.isLoading) {
            activity.isLoading = true;
            activity.refreshCollects();
        }
    }
}

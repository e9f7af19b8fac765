/*
 * Pull-to-refresh listener that restarts the search with startSearch(1) on pull-down and ignores
 * pull-up.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.ListView;

class SearchRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>
{
    final SearchActivity activity;

    SearchRefreshListener(SearchActivity searchActivity)
    {
        activity = searchActivity;
    }

    public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView)
    {
        // The requesting flag is set before the call, so repeated pulls during a request do not
        // start a second one.
        if (!activity.requesting)
        {
            activity.requesting = true;
            activity.startSearch(1);
        }
    }

    public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView)
    {
    }
}

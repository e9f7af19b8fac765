package com.solsavo.chexiaopang.personal.activity;

import android.widget.ListView;

class SearchRefreshListener implements com.handmark.pulltorefresh.library.g.f<ListView>
{
    final SearchActivity activity;

    SearchRefreshListener(SearchActivity searchActivity)
    {
        activity = searchActivity;
    }

    public void a(com.handmark.pulltorefresh.library.g<ListView> refreshView)
    {
        if (!activity.requesting)
        {
            activity.requesting = true;
            activity.startSearch(1);
        }
    }

    public void b(com.handmark.pulltorefresh.library.g<ListView> refreshView)
    {
    }
}

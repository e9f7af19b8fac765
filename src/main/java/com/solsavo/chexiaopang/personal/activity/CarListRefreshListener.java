package com.solsavo.chexiaopang.personal.activity;

import android.widget.ListView;

class CarListRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> {
        final ManageMyCarActivity manageCarActivity;

        CarListRefreshListener(ManageMyCarActivity activity) {
            manageCarActivity = activity;
        }

        @Override
        public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
            // Starts TradeHistoryTask only when loadingMore is false, setting it first so repeated
            // calls are dropped until it is cleared.
            if (!manageCarActivity.loadingMore) {
                manageCarActivity.loadingMore = true;
                manageCarActivity.new TradeHistoryTask().execute(new String[0]);
            }
        }

        @Override
        public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
        }
    }

/*
 * A pull-down on MarketActivity's list reloads from page 1 through fetchPage, skipped while the
 * loading flag shared with LoadMoreClickListener and MarketScrollListener is true. Pull-up does
 * nothing.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.ListView;

class MarketRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> {
        final MarketActivity marketActivity;

        MarketRefreshListener(MarketActivity activity) {
            marketActivity = activity;
        }

        @Override
        public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
            if (!marketActivity.loading) {
                // Set before fetchPage, so repeated pulls are dropped until loading is cleared.
                marketActivity.loading = true;
                marketActivity.fetchPage(1);
            }
        }

        @Override
        public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
        }
    }

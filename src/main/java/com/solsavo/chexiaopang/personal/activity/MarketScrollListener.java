/*
 * Calls MarketActivity.loadNextPage from scroll events and ignores scroll-state changes. Every
 * condition must hold: the last row is visible, the list is not empty, no load is running, hasMore
 * is set, the adapter holds at least pageSize items, and the network is available. A first page
 * shorter than pageSize therefore never triggers another load.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.AbsListView;

import com.solsavo.chexiaopang.ActivityCallback;
import com.solsavo.chexiaopang.personal.util.AppUtils;

class MarketScrollListener implements AbsListView.OnScrollListener {
        final MarketActivity marketActivity;

        MarketScrollListener(MarketActivity activity) {
            marketActivity = activity;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // load the next page once the end of a full list is reached
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 && !marketActivity.loading && marketActivity.hasMore && marketActivity.adapter.getCount() >= ActivityCallback.ApiAction.pageSize && AppUtils.isNetworkAvailable(marketActivity)) {
                marketActivity.loadNextPage();
            }
        }
    }

/*
 * Scroll listener for the image grid that pauses image loading during a fling unless Wi-Fi is
 * connected, and resumes it for any other scroll state.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.AbsListView;

import com.solsavo.chexiaopang.personal.widget.NetworkState;

class ItemListScrollListener implements AbsListView.OnScrollListener {
    final ImageGridFragment owner;

    ItemListScrollListener(final ImageGridFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // On Wi-Fi, loading continues even while flinging. Leaving the fling state for touch
        // scroll or idle always unpauses the loader.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (!NetworkState.isWifiConnected()) {
                this.owner.imageLoader.setPaused(true);
            }
        } else {
            this.owner.imageLoader.setPaused(false);
        }
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // 什么都不做
    }
}

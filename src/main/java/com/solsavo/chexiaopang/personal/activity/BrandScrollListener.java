/*
 * Hides BrandFilterPopup's series column whenever the brand list's scroll state changes, including
 * when scrolling stops; scroll positions themselves are ignored.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.AbsListView;

class BrandScrollListener implements AbsListView.OnScrollListener {
    final BrandFilterPopup popup;

    BrandScrollListener(final BrandFilterPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        this.popup.pinpaiAdapter.setChexiVisible(false);
        // 8 is View.GONE.
        this.popup.chexiList.setVisibility(8);
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }
}

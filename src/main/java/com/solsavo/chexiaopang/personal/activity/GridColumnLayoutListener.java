/*
 * Global-layout callback that sizes the image grid's columns once the GridView has a usable width.
 * It passes the resulting column width to the fragment's adapter and then unregisters itself, so
 * the work runs once, on the first layout that yields at least one column.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.solsavo.chexiaopang.personal.widget.NetworkState;

class GridColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ImageGridFragment owner;

    private final GridView gridView;

    GridColumnLayoutListener(final ImageGridFragment owner, final GridView gridView) {
        this.owner = owner;

        this.gridView = gridView;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onGlobalLayout() {
        // For example, a width of 1000 with minColumnWidth 100 and spacing 10 gives 1000/110,
        // floored to 9 columns.
        final int numColumns = (int) Math.floor(this.gridView.getWidth() / (this.owner.minColumnWidth + this.owner.spacing));

        // Zero columns occurs while the width is still 0 or narrower than one column plus spacing.
        // The listener then stays registered and tries again on the next layout.
        if (numColumns > 0) {

            // The width is shared equally and the spacing subtracted, so 1000/9 = 111, minus 10,
            // gives 101.
            final int columnWidth = (this.gridView.getWidth() / numColumns) - this.owner.spacing;

            this.owner.gridAdapter.setColumnWidth(columnWidth);

            // removeOnGlobalLayoutListener exists from API 16; older platforms only offer
            // removeGlobalOnLayoutListener.
            if (NetworkState.isJellyBeanOrLater()) {
                this.gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                this.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

        }
    }
}

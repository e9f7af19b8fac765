/*
 * Series-row tap handler for BrandFilterPopup: it marks the tapped series in the adapter, then
 * selectChexi reports it together with the current brand and closes the popup.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.ChexiItem;

class ChexiItemClickListener implements AdapterView.OnItemClickListener {
    final BrandFilterPopup popup;

    ChexiItemClickListener(final BrandFilterPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final ChexiItem item = (ChexiItem) parent.getItemAtPosition(position);
        this.popup.chexiAdapter.setSelectedChexi(item);
        this.popup.selectChexi(item);
    }
}

/*
 * Brand-row tap handler for BrandFilterPopup: it marks the tapped brand in the adapter, then
 * reports id 0 at once through selectBrand, or for any other id runs a new BrandLoadTask to show
 * that brand's series.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.BrandInfo;

class BrandItemClickListener implements AdapterView.OnItemClickListener {
    final BrandFilterPopup popup;

    BrandItemClickListener(final BrandFilterPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final BrandInfo item = (BrandInfo) parent.getItemAtPosition(position);
        this.popup.pinpaiAdapter.setSelectedBrand(item);
        if (item.id == 0) {
            this.popup.selectBrand(item);
        } else {
            this.popup.new BrandLoadTask().execute(new BrandInfo[]{item});
        }
    }
}

/*
 * Removes from PinpaiListActivity the brand whose id is stored as the clicked view's tag.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

class PinpaiBrandClickListener implements View.OnClickListener {
    final PinpaiListActivity pinpaiListActivity;
    
    PinpaiBrandClickListener(PinpaiListActivity pinpaiListActivity) {
        this.pinpaiListActivity = pinpaiListActivity;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer; another type throws ClassCastException.
        Integer brandId = (Integer)view.getTag();
        pinpaiListActivity.removeBrand(brandId);
    }
}

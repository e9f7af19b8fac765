/*
 * Removes from PinpaiListActivity the car whose id is stored as the clicked view's tag.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

class PinpaiSeriesClickListener implements View.OnClickListener {
    final PinpaiListActivity pinpaiListActivity;
    
    PinpaiSeriesClickListener(PinpaiListActivity pinpaiListActivity) {
        this.pinpaiListActivity = pinpaiListActivity;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer; another type throws ClassCastException.
        Integer carId = (Integer)view.getTag();
        pinpaiListActivity.removeCar(carId);
    }
}

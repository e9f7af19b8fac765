/*
 * Dismiss listener for the brand filter popup that calls its notifyReset on every dismissal,
 * however it was caused.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.PopupWindow;

class BrandFilterDismissListener implements PopupWindow.OnDismissListener {
    final BrandFilterPopup popup;

    BrandFilterDismissListener(final BrandFilterPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        this.popup.notifyReset();
    }
}

/*
 * Dismiss listener for CustomPopup that calls its notifyDismissed on every dismissal, whatever the
 * cause.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.PopupWindow;

class CustomPopupDismissListener implements PopupWindow.OnDismissListener {
    final CustomPopup popup;

    CustomPopupDismissListener(final CustomPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        this.popup.notifyDismissed();
    }
}

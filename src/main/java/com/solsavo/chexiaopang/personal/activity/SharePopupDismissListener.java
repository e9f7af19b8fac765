/*
 * Dismiss listener that has SharePopupWindow post its hide message every time the share popup
 * closes, whatever closed it.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.PopupWindow;

class SharePopupDismissListener implements PopupWindow.OnDismissListener {
    final SharePopupWindow sharePopup;

    SharePopupDismissListener(final SharePopupWindow sharePopup) {
        this.sharePopup = sharePopup;
    }

    @Override
    public void onDismiss() {
        this.sharePopup.hideButton();
    }
}

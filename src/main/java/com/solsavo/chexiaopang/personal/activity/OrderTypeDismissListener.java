/*
 * Reports each OrderTypePopup dismissal, by any path, to the handler as the 835 message that
 * unlocks the order type view.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.PopupWindow;

class OrderTypeDismissListener implements PopupWindow.OnDismissListener {
    final OrderTypePopup orderTypePopup;
    
    OrderTypeDismissListener(OrderTypePopup orderTypePopup) {
        this.orderTypePopup = orderTypePopup;
    }

    @Override
    public void onDismiss() {
        orderTypePopup.sendLoadFinishedMessage();
    }
}

/*
 * Passes the OrderType tapped in the popup list to OrderTypePopup, which posts it to the handler
 * and then dismisses the popup.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.OrderType;

class OrderTypeItemClickListener implements AdapterView.OnItemClickListener {
    
    final OrderTypePopup orderTypePopup;
    
    OrderTypeItemClickListener(OrderTypePopup orderTypePopup) {
        this.orderTypePopup = orderTypePopup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are cast to OrderType; any other item type throws ClassCastException.
        OrderType orderType = (OrderType)parent.getItemAtPosition(position);
        orderTypePopup.sendSelectionMessage(orderType);
    }
}

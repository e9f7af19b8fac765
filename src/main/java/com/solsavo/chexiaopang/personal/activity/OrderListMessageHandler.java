/*
 * Handles the messages sent to OrderListActivity's handler: a chosen order type, locking or
 * unlocking the type view while OrderTypePopup is open, and an updated order. It returns false for
 * every message, so the Handler's own handleMessage also runs afterwards. Codes not listed here
 * are ignored.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solsavo.chexiaopang.data.OrderItem;
import com.solsavo.chexiaopang.data.OrderType;

class OrderListMessageHandler implements Handler.Callback {

    final OrderListActivity orderListActivity;
    
    OrderListMessageHandler(OrderListActivity orderListActivity) {
        this.orderListActivity = orderListActivity;
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            // Sent by OrderTypePopup with the chosen OrderType; the list reloads only when there
            // was no type before or the key differs, so choosing the current type again does
            // nothing.
            case 836:
                OrderType type = (OrderType)msg.obj;
                if(orderListActivity.selectedOrderType == null || orderListActivity.selectedOrderType.key != type.key) {
                    orderListActivity.selectedOrderType = type;
                    orderListActivity.onOrderTypeChanged();
                }
                break;
            // Sent when the popup is shown: the type view stops taking clicks and the mask covers
            // the list.
            case 834:
                orderListActivity.orderTypeView.setEnabled(false);
                orderListActivity.maskView.setVisibility(View.VISIBLE);
                break;
            // Sent on every popup dismissal, undoing the 834 case.
            case 835:
                orderListActivity.orderTypeView.setEnabled(true);
                orderListActivity.maskView.setVisibility(View.GONE);
                
                break;
            // Replaces the order passed in msg.obj through updateOrder.
            case 837:
                OrderItem newOrder = (OrderItem)msg.obj;
                orderListActivity.updateOrder(newOrder);
                break;
        }
        return false;
    }
}

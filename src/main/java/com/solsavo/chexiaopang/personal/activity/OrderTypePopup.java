/*
 * Shows a full-screen, focusable PopupWindow that lists order types and reports to a Handler with
 * messages. It sends 834 when toggle shows it, 836 with the chosen OrderType when
 * OrderTypeItemClickListener reports a tap, and 835 on each dismissal through
 * OrderTypeDismissListener. Each explicit dismiss call in this class is followed by
 * setFocusable(false), and toggle sets it to true again when showing.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.OrderType;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.OrderTypeAdapter;

import java.util.ArrayList;

public class OrderTypePopup implements View.OnClickListener {
    
    Context context;
    
    Handler handler;
    
    View contentView;
    
    PopupWindow popupWindow;
    
    ListView listView;
    
    ArrayList<OrderType> orderTypes;
    
    /**
     * Key of the current type, handed to the adapter so the list can mark it; setSelectedType
     * keeps the field and the adapter in step.
     */
    int selectedType;
    
    TextView headerTextView, footerTextView;
    
    OrderTypeAdapter adapter;
    
    /**
     * Area of the layout with id R.id.view that closes the popup when tapped.
     */
    View dismissView;
    
    public OrderTypePopup(Context context, Handler handler, ArrayList<OrderType> orderTypes, int selectedType) {
        this.context = context;
        this.handler = handler;
        this.orderTypes = orderTypes;
        this.selectedType = selectedType;
        
        adapter = new OrderTypeAdapter(context, orderTypes, selectedType);
        
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the PopupWindow becomes its container.
        contentView = inflater.inflate(R.layout.ordertype_list_popwindow, null);
        dismissView = contentView.findViewById(R.id.view);
        dismissView.setOnClickListener(this);
        listView = (ListView)contentView.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OrderTypeItemClickListener(this));
        
        // MATCH_PARENT in both directions with focusable true, so the window covers the screen and
        // takes input.
        popupWindow = new PopupWindow(contentView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // PopupWindow needs a background drawable for outside touches and the back key to close
        // it, so one is set here to go with setOutsideTouchable(true).
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // The listener runs on every dismissal, including outside touches, so the handler gets 835
        // however the popup closes.
        popupWindow.setOnDismissListener(new OrderTypeDismissListener(this));
    }
    
    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        adapter.setSelectedType(this.selectedType);
    }
    
    /**
     * Tells the handler the popup has closed (835).
     */
    void sendLoadFinishedMessage() {
        Message msg = handler.obtainMessage();
        msg.what = 835;
        handler.sendMessage(msg);
    }
    
    /**
     * Tells the handler the popup has opened (834).
     */
    void sendLoadingMessage() {
        Message msg = handler.obtainMessage();
        msg.what = 834;
        handler.sendMessage(msg);
    }
    
    void sendSelectionMessage(OrderType orderType) {
        Message msg = handler.obtainMessage();
        msg.what = 836;
        msg.obj = orderType;
        handler.sendMessage(msg);
        // The message is sent before dismiss, so the handler queue gets 836 ahead of the 835 that
        // the dismiss listener sends.
        popupWindow.dismiss();
        popupWindow.setFocusable(false);
    }
    
    /**
     * Dismisses only while showing, so a call on a closed popup sends no extra 835 message.
     */
    public void dismissIfShowing() {
        if(popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow.setFocusable(false);
        }
    }
    
    public void toggle(View parent) {
        if(!popupWindow.isShowing()) {
            LayoutParams lp = parent.getLayoutParams();
            // Shown below parent, offset on x by the width in the parent's layout params.
            popupWindow.showAsDropDown(parent, lp.width, 0);
            popupWindow.setFocusable(true);
            // Tells the handler the popup is open, so the activity locks its type view and shows
            // the mask.
            sendLoadingMessage();
        }
        else {
            popupWindow.dismiss();
            popupWindow.setFocusable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.view:
            	popupWindow.dismiss();
                popupWindow.setFocusable(false);
            	break;
            case R.id.txt_close:
                popupWindow.dismiss();
                popupWindow.setFocusable(false);
                break;
        }
    }
}

/*
 * Opens the image browser when the user taps an item of type 1 in ReleaseCar2xActivity's list.
 * Taps on items of any other type are ignored.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.CarImage;

class ReleaseCar2xItemClickListener implements AdapterView.OnItemClickListener {
 	final ReleaseCar2xActivity releaseCar2xActivity;
    ReleaseCar2xItemClickListener(ReleaseCar2xActivity releaseCar2xActivity) {
        this.releaseCar2xActivity = releaseCar2xActivity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The cast assumes every adapter item is a CarImage. The tapped position is passed on
        // unchanged.
        int type = ((CarImage)parent.getItemAtPosition(position)).type; 
        if(type == 1) {
            releaseCar2xActivity.browseImage(position);
        }
    }
}

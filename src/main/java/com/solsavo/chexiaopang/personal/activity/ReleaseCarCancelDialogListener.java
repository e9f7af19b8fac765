/*
 * Dialog button listener tied to ReleaseCar2xActivity whose onClick takes no action.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class ReleaseCarCancelDialogListener implements DialogInterface.OnClickListener {
    
    final ReleaseCar2xActivity releaseCar2xActivity;
    
    ReleaseCarCancelDialogListener(ReleaseCar2xActivity releaseCar2xActivity) {
        this.releaseCar2xActivity = releaseCar2xActivity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
    }
}

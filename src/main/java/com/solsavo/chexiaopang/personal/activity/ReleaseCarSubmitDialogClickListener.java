/*
 * Dialog button listener that, for any button, since which is not checked, builds a new
 * DeleteCarTask from ReleaseCar2xActivity and executes it with an empty argument array.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class ReleaseCarSubmitDialogClickListener implements DialogInterface.OnClickListener {
    
    final ReleaseCar2xActivity releaseCar2xActivity;
    
    ReleaseCarSubmitDialogClickListener(ReleaseCar2xActivity releaseCar2xActivity) {
        this.releaseCar2xActivity = releaseCar2xActivity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReleaseCar2xActivity.DeleteCarTask conditionTask = releaseCar2xActivity.new DeleteCarTask();
        conditionTask.execute(new String[]{});
    }
}

/*
 * Button handler for MainActivity's conflict dialog. Whichever button is pressed, it dismisses the
 * dialog, drops the conflictDialogBuilder reference, finishes MainActivity and opens
 * GuideActivity.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;
import android.content.Intent;

class LogoutDialogListener implements DialogInterface.OnClickListener {
        final MainActivity mainActivity;

        LogoutDialogListener(MainActivity activity) {
            mainActivity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            mainActivity.conflictDialogBuilder = null;
            mainActivity.finish();
            mainActivity.startActivity(new Intent(mainActivity, GuideActivity.class));
        }
    }

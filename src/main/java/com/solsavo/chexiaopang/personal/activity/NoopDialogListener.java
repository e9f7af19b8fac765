/*
 * Dialog button handler for ManageMyCarActivity whose onClick is empty; it stores the activity
 * reference but never reads it.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener {
        final ManageMyCarActivity manageCarActivity;

        NoopDialogListener(ManageMyCarActivity activity) {
            manageCarActivity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

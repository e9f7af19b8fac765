/*
 * Dialog button handler for ManageMyCarActivity whose onClick is empty, so a click does nothing
 * beyond what the dialog itself does.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
        final ManageMyCarActivity manageCarActivity;

        CancelDialogListener(ManageMyCarActivity activity) {
            manageCarActivity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class ConfirmCarLoadListener implements DialogInterface.OnClickListener {
        final ManageMyCarActivity manageCarActivity;

        ConfirmCarLoadListener(ManageMyCarActivity activity) {
            manageCarActivity = activity;
        }

        /**
         * The which argument is ignored; every click starts a new RefundTask.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            manageCarActivity.new RefundTask().execute(new String[0]);
        }
    }

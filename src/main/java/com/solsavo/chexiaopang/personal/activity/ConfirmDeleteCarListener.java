/*
 * Dialog button handler that starts ManageMyCarActivity's DeleteCarTask on any button, passing the
 * activity's carInfo as read at click time, not when the listener was built.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

import com.solsavo.chexiaopang.data.CarInfo;

class ConfirmDeleteCarListener implements DialogInterface.OnClickListener {
        final ManageMyCarActivity manageCarActivity;

        ConfirmDeleteCarListener(ManageMyCarActivity activity) {
            manageCarActivity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            manageCarActivity.new DeleteCarTask().execute(new CarInfo[]{manageCarActivity.carInfo});
        }
    }

/*
 * Click handler that finishes the BaseActivity it was built with, whatever view was clicked.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
        final BaseActivity baseActivity;

        FinishClickListener(BaseActivity activity) {
            baseActivity = activity;
        }

        @Override
        public void onClick(View v) {
            baseActivity.finish();
        }
    }

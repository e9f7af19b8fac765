/*
 * Dialog button listener held by CustomActivity that takes no action of its own when clicked.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class CustomCancelListener implements DialogInterface.OnClickListener {
    final CustomActivity activity;

    CustomCancelListener(final CustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}

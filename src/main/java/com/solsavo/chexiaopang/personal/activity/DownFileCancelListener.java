/*
 * Dialog button listener that closes DownFileActivity by calling finish on click, whichever button
 * or dialog it gets.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class DownFileCancelListener implements DialogInterface.OnClickListener {
    final DownFileActivity activity;

    DownFileCancelListener(final DownFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.activity.finish();
    }
}

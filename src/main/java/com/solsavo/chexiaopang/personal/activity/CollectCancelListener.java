/*
 * Dialog button listener held by CollectListActivity that takes no action of its own when clicked.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class CollectCancelListener implements DialogInterface.OnClickListener {
    final CollectListActivity activity;

    CollectCancelListener(final CollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}

/*
 * Dialog click handler with an empty onClick, so choosing it leaves the group list unchanged; the
 * stored activity is never read.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class GroupCancelListener implements DialogInterface.OnClickListener {
    final GroupListActivity activity;

    GroupCancelListener(final GroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // do nothing
    }
}

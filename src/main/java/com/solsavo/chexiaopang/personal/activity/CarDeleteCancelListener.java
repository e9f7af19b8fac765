/*
 * Dialog click handler whose onClick has an empty body, so choosing it changes no data; the
 * activity it stores is never read here.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

class CarDeleteCancelListener implements DialogInterface.OnClickListener {
    final LocalCarListActivity activity;

    CarDeleteCancelListener(final LocalCarListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // do nothing
    }
}

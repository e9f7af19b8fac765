/*
 * Dialog button listener that deletes the CustomFilter captured at construction by starting a
 * DeleteCustomTask in CustomActivity.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

import com.solsavo.chexiaopang.data.CustomFilter;

class CustomDeleteListener implements DialogInterface.OnClickListener {
    final CustomActivity activity;
    private final CustomFilter customFilter;

    CustomDeleteListener(final CustomActivity activity, final CustomFilter customFilter) {
        this.activity = activity;
        this.customFilter = customFilter;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // A new task is built per click, since an AsyncTask instance can execute only once.
        this.activity.new DeleteCustomTask().execute(new CustomFilter[]{this.customFilter});
    }
}

/*
 * Dialog button listener that deletes the CarInfo captured at construction by starting a
 * DeleteCollectTask in CollectListActivity.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

import com.solsavo.chexiaopang.data.CarInfo;

class CollectDeleteListener implements DialogInterface.OnClickListener {
    final CollectListActivity activity;
    private final CarInfo carInfo;

    CollectDeleteListener(final CollectListActivity activity, final CarInfo carInfo) {
        this.activity = activity;
        this.carInfo = carInfo;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // A new task is built per click, since an AsyncTask instance can execute only once.
        this.activity.new DeleteCollectTask().execute(new CarInfo[]{this.carInfo});
    }
}

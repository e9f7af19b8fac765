/*
 * Dialog click handler that deletes one car, captured when the listener is built, for the current
 * user from the local car store. It then has the activity reload its drafts.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.db.CarDao;

class CarDeleteListener implements DialogInterface.OnClickListener {
    private final CarInfo car;

    final LocalCarListActivity activity;

    CarDeleteListener(final LocalCarListActivity activity, final CarInfo car) {
        this.activity = activity;
        this.car = car;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        CarDao.getInstance(this.activity).delete(this.activity.userInfo.id, this.car.id);

        // Reloading after the delete brings the shown list back in line with the store.
        this.activity.loadDrafts();
    }
}

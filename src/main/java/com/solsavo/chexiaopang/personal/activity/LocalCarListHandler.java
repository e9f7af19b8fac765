/*
 * Handler callback for the local car list that acts on a CarInfo carried in msg.obj. Code 806 asks
 * the activity to delete it, and code 807 opens the car release editor prefilled with it.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.solsavo.chexiaopang.data.CarInfo;

class LocalCarListHandler implements Handler.Callback {
    final LocalCarListActivity activity;

    LocalCarListHandler(final LocalCarListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
        case 806:
            final CarInfo carData = (CarInfo) msg.obj;
            this.activity.delete(carData);
            break;
        case 807:
            final CarInfo carData2 = (CarInfo) msg.obj;
            Intent intent;
            // Honeycomb (API 11) and later get ReleaseCarActivity; older devices get
            // ReleaseCar2xActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                intent = new Intent(this.activity, ReleaseCarActivity.class);
            } else {
                intent = new Intent(this.activity, ReleaseCar2xActivity.class);
            }
            intent.putExtra("__extra_carinfo", carData2);
            intent.putExtra("__extra_source", 1);
            // The result returns to the activity's onActivityResult under request code 10020.
            this.activity.startActivityForResult(intent, 10020);
            break;
        default:
            break;
        }
        // false lets the Handler's own handleMessage run next.
        return false;
    }
}

/*
 * Handler callback for CollectListActivity. Message code 806 passes its CarInfo obj to the
 * activity's delete.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.Handler;
import android.os.Message;

import com.solsavo.chexiaopang.data.CarInfo;

/**
 * 消息处理
 *
 */
class CollectListMessageHandler implements Handler.Callback {
    final CollectListActivity activity;

    CollectListMessageHandler(CollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The cast runs before the switch, so every message's obj must be a CarInfo or null.
        final CarInfo item = (CarInfo) msg.obj;
        switch (msg.what) {
            case 806:
                activity.delete(item);
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}

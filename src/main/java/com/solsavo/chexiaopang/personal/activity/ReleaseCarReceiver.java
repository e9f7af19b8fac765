/*
 * Broadcast receiver that reacts to two actions: one fills the captcha field from the __extra_yzm
 * string extra, the other calls reloadCar. Other actions are ignored.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class ReleaseCarReceiver extends BroadcastReceiver
{
    final ReleaseCarActivity activity;

    ReleaseCarReceiver(ReleaseCarActivity releaseCarActivity)
    {
        activity = releaseCarActivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (action.equals("chexiaopang.broadcast_command_yzm")) {
            String captcha = intent.getStringExtra("__extra_yzm");
            // An empty or missing code leaves the field's current text untouched.
            if (!TextUtils.isEmpty(captcha))
                activity.captchaEdit.setText(captcha);
        } else if (action.equals("chexiaopang.broadcast_command_update_localcarlist")) {
            activity.reloadCar();
        }
    }
}

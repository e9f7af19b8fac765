/*
 * Broadcast receiver that takes a verification code delivered with the yzm command broadcast, puts
 * it into the login screen's code field and starts login at once.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class LoginSmsReceiver extends BroadcastReceiver {
    final LoginActivity activity;

    LoginSmsReceiver(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (action.equals("chexiaopang.broadcast_command_yzm")) {
            final String captcha = intent.getStringExtra("__extra_yzm");
            // A missing or empty __extra_yzm extra leaves the field untouched, and no login is
            // attempted.
            if (!TextUtils.isEmpty(captcha)) {
                this.activity.captchaInput.setText(captcha);
                this.activity.doLogin(true);
            }
        }
    }
}

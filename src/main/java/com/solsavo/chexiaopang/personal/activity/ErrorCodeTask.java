/*
 * Acts on an error code delivered through a MainActivity.ConnectionListener. For -1023 it logs
 * out, finishes MainActivity and opens LoginActivity. For -1014 it shows the conflict dialog. Any
 * other code marks the connection as down through updateConnectionStatus(false).
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;

import com.solsavo.chexiaopang.personal.App;

class ErrorCodeTask implements Runnable {
        private final int errorCode;
        final MainActivity.ConnectionListener mainTask;

        ErrorCodeTask(MainActivity.ConnectionListener listener, int error) {
            mainTask = listener;
            this.errorCode = error;
        }

        @Override
        public void run() {
            if (errorCode == -1023) {
                App.getInstance().logout();
                mainTask.mainActivity.finish();
                mainTask.mainActivity.startActivity(new Intent(mainTask.mainActivity, LoginActivity.class));
            } else if (errorCode == -1014) {
                mainTask.mainActivity.showConflictDialog();
            } else {
                mainTask.mainActivity.updateConnectionStatus(false);
            }
        }
    }

/*
 * Marks MainActivity's connection as up through updateConnectionStatus(true); ErrorCodeTask makes
 * the matching false call.
 */
package com.solsavo.chexiaopang.personal.activity;

class MainRefreshTask implements Runnable {
        final MainActivity.ConnectionListener mainTask;

        MainRefreshTask(MainActivity.ConnectionListener listener) {
            mainTask = listener;
        }

        @Override
        public void run() {
            mainTask.mainActivity.updateConnectionStatus(true);
        }
    }

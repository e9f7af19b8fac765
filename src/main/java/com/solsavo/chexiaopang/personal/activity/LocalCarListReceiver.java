/*
 * Broadcast receiver that reloads LocalCarListActivity's drafts when the update_localcarlist
 * command is broadcast; any other action is ignored.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LocalCarListReceiver extends BroadcastReceiver {
    final LocalCarListActivity activity;

    LocalCarListReceiver(final LocalCarListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (action.equals("chexiaopang.broadcast_command_update_localcarlist")) {
            this.activity.loadDrafts();
        }
    }
}

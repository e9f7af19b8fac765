/*
 * Receives chat broadcasts for ChatMainActivity. The network-state action toggles the activity's
 * error bar. Contact, message, group-destroy and group-user-removed actions each refresh the main
 * list through refreshList.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solsavo.chexiaopang.personal.R;

/**
 * 广播接收
 *
 */
class ChatMainBroadcastReceiver extends BroadcastReceiver {
    final ChatMainActivity activity;

    ChatMainBroadcastReceiver(ChatMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("chexiaopang.broadcast_command_chat_netconnection")) {
            // If the extra is absent, the value is true and the bar is hidden, so only an explicit
            // false shows the error.
            boolean isAuthConnect = intent.getBooleanExtra("__extra_chat_net_state", true);
            if (isAuthConnect) {
                activity.errorItem.setVisibility(View.GONE);
            } else {
                // The text is set first, so the bar is never shown with outdated text.
                activity.errorText.setText(R.string.chat_net_err);
                activity.errorItem.setVisibility(View.VISIBLE);
            }
        } else if (action.equals("chexiaopang.broadcast_command_chat_contacts")) {
            // These four actions share one effect; unmatched actions are dropped silently.
            activity.refreshList();
        } else if (action.equals("chexiaopang.broadcast_command_chat_message")) {
            activity.refreshList();
        } else if (action.equals("chexiaopang.broadcast_command_chat_group_destroy")) {
            activity.refreshList();
        } else if (action.equals("chexiaopang.broadcast_command_chat_group_userremoved")) {
            activity.refreshList();
        }
    }
}

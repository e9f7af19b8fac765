package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * All five chat actions lead to the same unread count refresh; other actions are ignored.
 */
class ChatBroadcastReceiver2 extends BroadcastReceiver {
        final MeActivity meActivity;

        ChatBroadcastReceiver2(MeActivity activity) {
            meActivity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each action also has to be in the IntentFilter this receiver is registered with, or
            // it never arrives.
            if (action.equals("chexiaopang.broadcast_command_chat_netconnection")) {
                meActivity.refreshUnreadCount();
            } else if (action.equals("chexiaopang.broadcast_command_chat_contacts")) {
                meActivity.refreshUnreadCount();
            } else if (action.equals("chexiaopang.broadcast_command_chat_message")) {
                meActivity.refreshUnreadCount();
            } else if (action.equals("chexiaopang.broadcast_command_chat_group_destroy")) {
                meActivity.refreshUnreadCount();
            } else if (action.equals("chexiaopang.broadcast_command_chat_group_userremoved")) {
                meActivity.refreshUnreadCount();
            }
        }
    }

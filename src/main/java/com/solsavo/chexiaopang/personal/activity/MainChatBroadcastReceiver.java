/*
 * Refreshes MainActivity's unread state when one of five chat broadcasts arrives: net connection,
 * contacts, message, group destroy or group user removed. Every branch makes the same
 * refreshUnreadState(false) call, so the action only decides whether anything happens, and other
 * actions are ignored. GroupDestroyedTask and GroupRemovedTask send two of these actions and also
 * make their own refreshUnreadState(true) call.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainChatBroadcastReceiver extends BroadcastReceiver {
        final MainActivity meActivity;

        MainChatBroadcastReceiver(MainActivity activity) {
            meActivity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("chexiaopang.broadcast_command_chat_netconnection")) {
                meActivity.refreshUnreadState(false);
            } else if (action.equals("chexiaopang.broadcast_command_chat_contacts")) {
                meActivity.refreshUnreadState(false);
            } else if (action.equals("chexiaopang.broadcast_command_chat_message")) {
                meActivity.refreshUnreadState(false);
            } else if (action.equals("chexiaopang.broadcast_command_chat_group_destroy")) {
                meActivity.refreshUnreadState(false);
            } else if (action.equals("chexiaopang.broadcast_command_chat_group_userremoved")) {
                meActivity.refreshUnreadState(false);
            }
        }
    }

/*
 * Announces that a chat group was dissolved. It shows a toast and a notification with the group
 * name, sends a broadcast with the group id, and then refreshes MainActivity's unread state. A
 * null group does nothing. Any exception is printed and swallowed, so the steps after the one that
 * fails are skipped.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;

import com.solsavo.chexiaopang.data.ChatGroupData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;

class GroupDestroyedTask implements Runnable {
        private final ChatGroupData chatGroup;
        final MainActivity.GroupListener groupTask;

        GroupDestroyedTask(MainActivity.GroupListener listener, ChatGroupData data) {
            groupTask = listener;
            this.chatGroup = data;
        }

        @Override
        public void run() {
            try {
                if (chatGroup != null) {
                    String notice = "“" + chatGroup.groupname + "”被解散";
                    groupTask.mainActivity.showHtmlToast(notice);
                    Intent notifyIntent = new Intent(groupTask.mainActivity, MainActivity.class);
                    // A tap on the notification reopens MainActivity with __extra_chat set to
                    // true.
                    notifyIntent.putExtra("__extra_chat", true);
                    notifyIntent.setFlags(67108864);
                    AppUtils.showNotification(R.drawable.ic_launcher, "易驾", notice, notifyIntent, groupTask.mainActivity);
                    // MainChatBroadcastReceiver listens for this action.
                    Intent broadcast = new Intent("chexiaopang.broadcast_command_chat_group_destroy");
                    broadcast.putExtra("__extra_chat_group_destroy", true);
                    broadcast.putExtra("__extra_groupid", chatGroup.groupid);
                    groupTask.mainActivity.sendBroadcast(broadcast);
                    // This call passes true, while MainChatBroadcastReceiver, which also handles
                    // this action, calls refreshUnreadState with false.
                    groupTask.mainActivity.refreshUnreadState(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

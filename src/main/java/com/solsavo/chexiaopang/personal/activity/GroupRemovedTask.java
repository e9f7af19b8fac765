/*
 * Announces that the current user was removed from a chat group. It shows a toast and a
 * notification with the group name, broadcasts the group id, and then refreshes MainActivity's
 * unread state with true. A null group does nothing. An exception is printed and swallowed,
 * skipping the steps after it.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;

import com.solsavo.chexiaopang.data.ChatGroupData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;

class GroupRemovedTask implements Runnable {
        private final ChatGroupData chatGroup;
        final MainActivity.GroupListener groupTask;

        GroupRemovedTask(MainActivity.GroupListener listener, ChatGroupData data) {
            groupTask = listener;
            this.chatGroup = data;
        }

        @Override
        public void run() {
            try {
                if (chatGroup != null) {
                    // The same notice text is used for the toast and for the notification body.
                    String notice = "您已经被踢出“" + chatGroup.groupname + "”";
                    groupTask.mainActivity.showHtmlToast(notice);
                    Intent notifyIntent = new Intent(groupTask.mainActivity, MainActivity.class);
                    notifyIntent.putExtra("__extra_chat", true);
                    notifyIntent.setFlags(67108864);
                    AppUtils.showNotification(R.drawable.ic_launcher, "易驾", notice, notifyIntent, groupTask.mainActivity);
                    // MainChatBroadcastReceiver matches this action and calls
                    // refreshUnreadState(false).
                    Intent broadcast = new Intent("chexiaopang.broadcast_command_chat_group_userremoved");
                    broadcast.putExtra("__extra_chat_group_userremoved", true);
                    broadcast.putExtra("__extra_groupid", chatGroup.groupid);
                    groupTask.mainActivity.sendBroadcast(broadcast);
                    groupTask.mainActivity.refreshUnreadState(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

/*
 * Rebuilds ChatHistoryActivity's list. While the activity's isLoading flag is clear, it makes a
 * new ChatHistoryAdapter from loadContacts() and the activity's handler, then sets it on the list
 * view.
 */
package com.solsavo.chexiaopang.personal.activity;

import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.ChatHistoryAdapter;

/**
 * 聊天记录刷新事件处理
 *
 */
class ChatHistoryRefreshRunnable implements Runnable {
    final ChatHistoryActivity activity;

    ChatHistoryRefreshRunnable(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // While a load is running, this refresh is skipped, not queued.
        if (!activity.isLoading) {
            activity.adapter = new ChatHistoryAdapter(activity, R.layout.row_chat_history, activity.loadContacts(), activity.handler);
            activity.listView.setAdapter(activity.adapter);
            activity.adapter.notifyDataSetChanged();
        }
    }
}

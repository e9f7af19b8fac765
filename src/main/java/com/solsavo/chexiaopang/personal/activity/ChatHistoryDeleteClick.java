package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

/**
 * 聊天记录删除事件处理
 *
 */
class ChatHistoryDeleteClick implements DialogInterface.OnClickListener {
    final ChatHistoryActivity activity;

    ChatHistoryDeleteClick(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Deletion runs only after the user confirms. Each click creates a new
        // DeleteAllConversationsTask.
        activity.new DeleteAllConversationsTask().execute(new String[0]);
    }
}

/*
 * Dialog listener for cancelling a delete in ChatHistoryActivity; it does nothing, so no history
 * is removed.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

/**
 * 取消删除事件
 *
 */
class ChatHistoryCancelClick implements DialogInterface.OnClickListener {
    final ChatHistoryActivity activity;

    ChatHistoryCancelClick(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

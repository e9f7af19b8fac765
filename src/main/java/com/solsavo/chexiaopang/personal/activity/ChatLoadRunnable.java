package com.solsavo.chexiaopang.personal.activity;

/**
 * 加载事件
 *
 */
class ChatLoadRunnable implements Runnable {
    final ChatActivity activity;

    ChatLoadRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Delegates to the message adapter (new snapshot, then scroll to the newest message).
        activity.messageAdapter.refreshSelectLast();
    }
}

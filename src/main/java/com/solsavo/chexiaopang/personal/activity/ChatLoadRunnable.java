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
        // Delegates to the message adapter's load on whichever thread runs this.
        activity.messageAdapter.load();
    }
}

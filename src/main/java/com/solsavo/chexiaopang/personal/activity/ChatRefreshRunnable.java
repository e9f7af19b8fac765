/*
 * Runnable that calls refresh on ChatActivity's message adapter, leaving the scroll position to
 * the adapter.
 */
package com.solsavo.chexiaopang.personal.activity;

/**
 * 刷新聊天页面事件
 *
 */
class ChatRefreshRunnable implements Runnable {
    final ChatActivity activity;

    ChatRefreshRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.messageAdapter.refresh();
    }
}

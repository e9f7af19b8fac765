/*
 * Refreshes ChatMainActivity's list in place when no load is running. loadContacts fills
 * activity.contacts, which is then given to the existing adapter.
 */
package com.solsavo.chexiaopang.personal.activity;

/**
 * 首页刷新
 *
 */
class ChatMainRefreshRunnable implements Runnable {
    final ChatMainActivity activity;

    ChatMainRefreshRunnable(ChatMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.loading) {
            // loadContacts must run first, so that setContacts receives the new list.
            activity.loadContacts();
            activity.adapter.setContacts(activity.contacts);
            activity.adapter.notifyDataSetChanged();
        }
    }
}

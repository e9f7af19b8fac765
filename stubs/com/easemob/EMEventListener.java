// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob;

/** Receives the chat events it was registered for with EMChatManager.registerEventListener. */
public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}

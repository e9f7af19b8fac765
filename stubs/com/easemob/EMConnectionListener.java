// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob;

/**
 * Told when the logged-in user's chat connection goes down (register with
 * EMChatManager.addConnectionListener). Codes: -1023 the account was removed, -1014 the account
 * logged in on another device.
 */
public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}

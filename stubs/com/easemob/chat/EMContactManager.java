// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.chat;

import java.util.Collections;

/** The logged-in user's contacts: holds the one listener the app registers. */
public class EMContactManager {
    private static final EMContactManager INSTANCE = new EMContactManager();

    private volatile EMContactListener listener;

    private EMContactManager() {
    }

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    void fireContactAdded(String username) {
        EMContactListener current = listener;
        if (current != null) {
            current.onContactAdded(Collections.singletonList(username));
        }
    }
}

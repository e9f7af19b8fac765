// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.chat;

import java.util.List;

/** Told when contacts are added to the logged-in user's contact list (register with EMContactManager). */
public interface EMContactListener {

    void onContactAdded(List<String> usernames);
}

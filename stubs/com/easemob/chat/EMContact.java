// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.chat;

public class EMContact {
    protected String username;

    public EMContact() {
    }

    public EMContact(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}

// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.exceptions;

/** Checked failure of a call to the chat cloud (unknown group, not a member, not logged in ...). */
public class EaseMobException extends Exception {
    private static final long serialVersionUID = 1L;

    public EaseMobException(String message) {
        super(message);
    }
}

// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.exceptions;

/** Checked failure of a call to the chat cloud (unknown group, not a member, not logged in ...). */
public class EaseMobException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public EaseMobException(String message) {
        this(-1, message);
    }

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

// Stand-in for the cloud-storage upload SDK's exception (obfuscated com.d.e.j): why an upload failed.
package com.d.e;

public class j extends Exception {

    public j(String message) {
        super(message);
    }

    public j(String message, Throwable cause) {
        super(message, cause);
    }
}

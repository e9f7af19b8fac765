// Stand-in for the cloud-storage upload SDK's result callback (obfuscated com.d.a.c_2, a JSON-object
// result: success with the server's JSON answer, failure with the SDK's exception, progress while sending).
// Callbacks arrive on the main thread.
package com.d.a;

import org.json.JSONObject;

public abstract class c_2 {

    /** Upload stored: the answer holds at least "key" and "hash". */
    public abstract void a(JSONObject response);

    /** Upload failed. */
    public abstract void a(com.d.e.j error);

    /** Progress: bytes sent so far and total bytes. */
    public void a(long current, long total) {
    }
}

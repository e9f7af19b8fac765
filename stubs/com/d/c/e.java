// Stand-in for the cloud-storage upload SDK's per-upload options (obfuscated com.d.c.e): custom fields
// sent with the file.
package com.d.c;

import java.util.HashMap;

public class e {

    /** Custom fields, sent along with the file as query parameters. */
    public HashMap<String, String> d = new HashMap<String, String>();
}

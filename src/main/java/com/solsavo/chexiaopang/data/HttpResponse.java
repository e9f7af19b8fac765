/*
 * Serializable result of HttpClient2.request: statusCode, -1 on failure, and the body bytes.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** HTTP 应答 */
public class HttpResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public int statusCode;
    public byte[] body;

    public HttpResponse() {
    }
}

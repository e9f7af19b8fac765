/*
 * Serializable message with an int type plus url, imageUrl and title strings.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 推送消息 */
public class PushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public String url;
    public String imageUrl;
    public String title;

    public PushMessage() {
    }
}

/*
 * Serializable ad record with type, img, title and content; AdDao stores it as a blob.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 广告位 */
public class AdInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public String img;
    public String title;
    public String content;

    public AdInfo() {
    }
}

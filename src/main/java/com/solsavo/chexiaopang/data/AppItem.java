/*
 * Serializable entry with title, url and three image fields; WebAppDao stores lists of it for each
 * user.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 首页应用入口 */
public class AppItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String url;
    public String img1;
    public String img2;
    public String img3;

    public AppItem() {
    }
}

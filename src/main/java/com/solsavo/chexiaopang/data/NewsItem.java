/*
 * Serializable news entry keyed by nid, with cid and strings for title, source, author, subtitle,
 * short content, release time, url and img.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 资讯 */
public class NewsItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int nid;
    public int cid;
    public String title;
    public String source;
    public String author;
    public String subtitle;
    public String shortContent;
    public String releaseTime;
    public String url;
    public String img;

    public NewsItem() {
    }
}

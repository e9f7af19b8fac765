/*
 * Serializable version notice: an int flag plus version, url and text strings.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 版本信息 */
public class VersionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int flag;
    public String version;
    public String url;
    public String text;

    public VersionInfo() {
    }
}

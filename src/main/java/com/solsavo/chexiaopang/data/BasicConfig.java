/*
 * Serializable settings holder with an int sell field and two pattern strings.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 基础配置 */
public class BasicConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public int sell;
    public String contentPattern;
    public String chatPattern;

    public BasicConfig() {
    }
}

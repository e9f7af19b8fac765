/*
 * Serializable record pairing an index string and a name with an int state.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 网站品牌索引设置 */
public class BrandIndex implements Serializable {
    private static final long serialVersionUID = 1L;

    public String index;
    public String name;
    public int state;

    public BrandIndex() {
    }
}

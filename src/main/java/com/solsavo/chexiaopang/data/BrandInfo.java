/*
 * Serializable brand record with id, seq, logo, index, dir, name and an updateTime kept as a
 * string.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 品牌 */
public class BrandInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int seq;
    public String logo;
    public String index;
    public String dir;
    public String name;
    public String updateTime;

    public BrandInfo() {
    }
}

/*
 * Serializable record with id, seq, pinpaiId, dir, name and updateTime, the last kept as a string.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 车系 */
public class ChexiItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int seq;
    public int pinpaiId;
    public String dir;
    public String name;
    public String updateTime;

    public ChexiItem() {
    }
}

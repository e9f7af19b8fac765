/*
 * Serializable cache record holding an int key and the CarInfo list stored under it.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;
import java.util.List;

/** 车源列表缓存: key 为缓存键, data 为缓存的车源列表 */
public class CacheEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public int key;
    public List<CarInfo> data;

    public CacheEntry() {
    }
}

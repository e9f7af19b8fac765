/*
 * Serializable model record with id, seq, chexiId, name, updateTime and an int paifang.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 车型 */
public class CarModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int seq;
    public int chexiId;
    public String name;
    public String updateTime;
    public int paifang;

    public CarModel() {
    }
}

/*
 * Serializable set of three int counters, carNum, clickNum and myCars, all zero by default.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 浏览统计 */
public class PvStat implements Serializable {
    private static final long serialVersionUID = 1L;

    public int carNum;
    public int clickNum;
    public int myCars;

    public PvStat() {
    }
}

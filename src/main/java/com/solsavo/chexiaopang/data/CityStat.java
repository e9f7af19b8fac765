/*
 * Serializable pair of int counters, todayNewCarNum and weekPvNum, both zero by default.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 当前城市的统计: 今日新增车源数, 本周浏览量 */
public class CityStat implements Serializable {
    private static final long serialVersionUID = 1L;

    public int todayNewCarNum;
    public int weekPvNum;

    public CityStat() {
    }
}

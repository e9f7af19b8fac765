/*
 * Serializable score entry: int id and score, with state kept as a String alongside title, info
 * and insertTime.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 积分记录 */
public class ScoreItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int score;
    public String title;
    public String state;
    public String info;
    public String insertTime;

    public ScoreItem() {
    }
}

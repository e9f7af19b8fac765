/*
 * Serializable filter record with int min and max pairs, and pinpai, chexi, pid and cid strings,
 * each next to a matching Name string.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 定制(订阅)条件 */
public class CustomFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int mid;
    /**
     * Unset bounds stay at the int default of 0.
     */
    public int priceMin;
    public int priceMax;
    public int chelingMin;
    public int chelingMax;
    public int paifang;
    public int isCompany;
    public String pinpai;
    public String pinpaiName;
    public String chexi;
    public String chexiName;
    public String pid;
    public String pidName;
    public String cid;
    public String cidName;

    public CustomFilter() {
    }
}

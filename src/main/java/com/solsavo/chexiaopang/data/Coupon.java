/*
 * Serializable coupon record: money is a double while startMoney is an int; start and end times
 * are strings.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 优惠券 */
public class Coupon implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public int type;
    public int state;
    public double money;
    public int startMoney;
    public String startTime;
    public String endTime;

    public Coupon() {
    }
}

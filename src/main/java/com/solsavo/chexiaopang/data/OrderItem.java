/*
 * Serializable order record; id is a String, money a double, and content a Map whose
 * implementation must itself be serializable, or serializing the order fails.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;
import java.util.Map;

/** 订单 */
public class OrderItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public double money;
    public int state;
    public String stateName;
    public String insertTime;
    public int coupon;
    public String url;
    public String urlName;
    public Map<String, String> content;

    public OrderItem() {
    }
}

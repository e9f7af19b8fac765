/*
 * Serializable key and value pair: an int key and a String value.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 订单类型 */
public class OrderType implements Serializable {
    private static final long serialVersionUID = 1L;

    public int key;
    public String value;

    public OrderType() {
    }
}

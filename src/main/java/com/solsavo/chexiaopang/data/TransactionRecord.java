/*
 * Serializable transaction entry: name, a double money, tradeCode, and insertTime kept as a
 * string.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 交易记录 */
public class TransactionRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public double money;
    public String tradeCode;
    public String insertTime;

    public TransactionRecord() {
    }
}

/*
 * Serializable payment record with an id, an alipayInfo string and six wx-prefixed strings; even
 * the timestamp is kept as text.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 支付订单信息 */
public class PayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String alipayInfo;
    public String wxPartnerId;
    public String wxPrepayId;
    public String wxNonceStr;
    public String wxTimestamp;
    public String wxPackageValue;
    public String wxSign;

    public PayInfo() {
    }
}

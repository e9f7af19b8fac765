/*
 * Serializable pair of a ResultHead and an untyped data payload that callers must cast.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 接口返回结果: head 为结果头, data 为数据体 */
public class ApiResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public ResultHead head;
    public Object data;

    public ApiResult() {
    }
}

package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 结果头: code 0 为成功, text 为提示, httpStatus 为 HTTP 状态码 */
public class ResultHead implements Serializable {
    private static final long serialVersionUID = 1L;

    public int code;
    public String text;
    public int httpStatus;

    public ResultHead() {
    }
}

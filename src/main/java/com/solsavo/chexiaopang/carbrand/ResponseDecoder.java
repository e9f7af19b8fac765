package com.solsavo.chexiaopang.carbrand;

/**
 * 应答解码：后台应答就是 UTF-8 的 JSON 文本，这里去掉首尾空白及 UTF-8 BOM 后原样交给 ApiClient 解析。
 */
public class ResponseDecoder {

    public String decode(String text) {
        if (text == null) {
            return "";
        }
        String result = text.trim();
        if (result.length() > 0 && result.charAt(0) == '\uFEFF') {
            result = result.substring(1).trim();
        }
        return result;
    }
}

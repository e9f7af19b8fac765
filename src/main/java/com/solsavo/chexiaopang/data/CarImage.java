package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 发车页的图片格: type 1 为图片, -1 为添加格; url 图片地址(本地 uri 或服务器地址); resId 添加格的图标资源 */
public class CarImage implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public String url;
    public int resId;

    public CarImage() {
    }
}

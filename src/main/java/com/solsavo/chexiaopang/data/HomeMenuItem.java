/*
 * Serializable menu cell with an icon resource, a title, a target Class or url, and an enabled
 * flag.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 首页九宫格菜单项: 图标、标题、打开的页面(targetClass)或网址(url); enabled 为 false 的是补位空格 */
public class HomeMenuItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int iconRes;
    public String title;
    /**
     * A Class reference serializes by name, so the class must be loadable when the item is read
     * back.
     */
    public Class<?> targetClass;
    public String url;
    public boolean enabled;

    public HomeMenuItem() {
    }

    /**
     * Copies all five arguments as given; a null targetClass or url is not rejected.
     */
    public HomeMenuItem(int iconRes, String title, Class<?> targetClass, String url, boolean enabled) {
        this.iconRes = iconRes;
        this.title = title;
        this.targetClass = targetClass;
        this.url = url;
        this.enabled = enabled;
    }
}

/*
 * Serializable location record: latitude and longitude doubles, province, city and address
 * strings, and an int state.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 定位结果: state 1 定位成功, 0 失败(其余字段为空) */
public class LocationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public double latitude;
    public double longitude;
    public String province;
    public String city;
    public String address;
    public int state;

    public LocationInfo() {
    }
}

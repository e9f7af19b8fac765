/*
 * Serializable record for one car, with mostly server-side fields plus remoteId and localPics for
 * locally held cars. Numbers such as price, pprice, jprice, licheng and tradeMoney are doubles,
 * while all times are unparsed strings.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 车源 */
public class CarInfo implements Serializable {
    /**
     * Serialized CarInfo blobs stay readable across added or removed fields only while this value
     * stays 1; changing it makes stored objects fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public int id;
    public int mid;
    public int paifang;
    public int areaId;
    public String title;
    /**
     * Kept as a double, so values may carry binary rounding.
     */
    public double price;
    public String logo;
    public String pics;
    public String info;
    public int isCompany;
    public int cheling;
    public String linkName;
    public String linkNumber;
    /**
     * Times are plain strings; no format is checked here.
     */
    public String insertTime;
    public String updateTime;
    public String yanse;
    public String shangpai;
    public int baoyang;
    public int shigu;
    public String nianjian;
    public String jiaoqiangxian;
    public String shangyexian;
    public double licheng;
    public String pinpaiName;
    public String chexiName;
    public String cityName;
    public String province;
    public int state;
    public int pinpai;
    public int chexi;
    public int chexing;
    public int purpose;
    public double pprice;
    public double jprice;
    public int click;
    public int isRecommend;
    public int certificationPerson;
    public int certificationCompany;
    public int tradeState;
    public String company;
    public String userIcon;
    public String frameNumber;
    public double tradeMoney;
    public int creditLevel;
    public int tradeCars;
    /**
     * rate is a String, not a number.
     */
    public String rate;

    /** 本地车源(CarTaskDb)才用: 服务器上的车源 id (id 为本地 id) */
    public int remoteId;
    /** 本地图片 uri, 以 "##" 分隔 (pics 为服务器图片地址) */
    public String localPics;
    /**
     * Added after the local-car fields; it serializes with the object like every other field.
     */
    public String chexingName;
    public int releaseFlag;

    public CarInfo() {
    }
}

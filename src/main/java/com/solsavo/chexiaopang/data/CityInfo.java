package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 地区(省/市): areaId 地区 id, parentId 上级(省) id (省为 0), municipality 直辖市为 1, areaName 名称, province 所属省名, index 首字母, pyIndex 拼音索引, pinyin 全拼, shortName 简称, status 定位结果(>0 为定位所得城市) */
public class CityInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int areaId;
    public int parentId;
    public int municipality;
    public String areaName;
    public String province;
    public String index;
    public String pyIndex;
    public String pinyin;
    public String shortName;
    public int status;

    public CityInfo() {
    }
}

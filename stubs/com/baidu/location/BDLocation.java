// Stand-in for the Baidu location SDK's position (BDLocation): a located result, or a failure with a
// failure location type and no position/address, as the SDK reports one.
package com.baidu.location;

public class BDLocation {

    /** Located through the network. */
    public static final int TypeNetWorkLocation = 161;
    /** Located by GPS. */
    public static final int TypeGpsLocation = 61;
    /** Locating failed: no usable position source. */
    public static final int TypeCriteriaException = 62;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String addrStr;

    BDLocation(int locType, double latitude, double longitude, String province, String city, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}

/*
 * Holds one address suggestion: an id, name, district, address, latitude and longitude. All values
 * are set once in the constructor and read through getters, and toString prints every field by
 * name.
 */
package com.zenlavex.homemate.user.family.position;

import java.io.Serializable;

/**
 * 地址搜索的提示项（保存在搜索历史中，按字段名转成json）
 */
public class HmPositionTip implements Serializable {
    /**
     * A fixed value, so that serialized tips can still be read after the class changes, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String poiId;
    private String name;
    private String district;
    private String address;
    private double latitude;
    private double longitude;

    public HmPositionTip(String poiId, String name, String district, String address, double latitude, double longitude) {
        this.poiId = poiId;
        this.name = name;
        this.district = district;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "HmPositionTip{poiId='" + poiId + "', name='" + name + "', district='" + district + "', address='"
                + address + "', latitude=" + latitude + ", longitude=" + longitude + "}";
    }
}

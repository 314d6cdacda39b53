/*
 * A family address from country down to street, with latitude and longitude held as strings. Only
 * city, district and the coordinates are accessible, and only city and the coordinates can be set.
 */
package com.zenlavex.homemate.bo;

/**
 * 家庭地址（经纬度以字符串保存）
 */
public class HMAddress implements java.io.Serializable {
    private String country;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * Kept as text, so numeric use needs parsing, and a malformed value is not rejected here.
     */
    private String latitude;
    private String longitude;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}

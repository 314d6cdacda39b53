/*
 * Serializable option for the product filter on the device permission settings page: an id, a
 * product name and a deviceType string. The getters and setters do no checks, and toString prints
 * all three fields.
 */
package com.zenlavex.homemate.model.family;

import java.io.Serializable;

/**
 * 设备权限设置页的产品筛选项
 */
public class AuthroityDeviceModel implements Serializable {
    private String id;
    private String productName;
    /** 产品对应的设备类型，多个以逗号分隔 */
    private String deviceType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        return "AuthroityDeviceModel{id='" + id + "', productName='" + productName + "', deviceType='" + deviceType + "'}";
    }
}

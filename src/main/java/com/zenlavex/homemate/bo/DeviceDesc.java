/*
 * One device model description: model, source, product model, app device id, type, picture URL and
 * wifi flag; the id, product model and wifi flag are readable.
 */
package com.zenlavex.homemate.bo;

/**
 * 设备型号描述（deviceDesc表）
 */
public class DeviceDesc extends BaseBo {
    private String deviceDescId;
    private String model;
    private String source;
    private String productModel;
    private int appDeviceId;
    private int deviceType;
    private String picUrl;
    private int wifiFlag;

    public String getDeviceDescId() {
        return deviceDescId;
    }

    public String getProductModel() {
        return productModel;
    }

    public int getWifiFlag() {
        return wifiFlag;
    }
}

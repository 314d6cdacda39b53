/*
 * Localized name and manufacturer of a device model per language; only productName is readable.
 */
package com.zenlavex.homemate.bo;

/**
 * 设备型号的多语言名称（deviceLanguage表）
 */
public class DeviceLanguage extends BaseBo {
    private String deviceLanguageId;
    private String deviceDescId;
    private String language;
    private String productName;
    private String manufacturer;

    public String getProductName() {
        return productName;
    }
}

/*
 * Localized product name row keyed by productNameId and language, matching AppProductType's
 * productNameId; id, productName and the String deviceType are readable.
 */
package com.zenlavex.homemate.bo;

/**
 * 产品类型的多语言名称（appProductTypeLanguage表）
 */
public class AppProductTypeLanguage extends BaseBo {
    private String id;
    private String productNameId;
    private String language;
    private String productName;
    private String deviceType;

    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getDeviceType() {
        return deviceType;
    }
}

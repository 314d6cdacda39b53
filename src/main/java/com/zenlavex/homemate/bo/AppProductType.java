/*
 * One product type the app can add: code, source, a productNameId shared with the localized name
 * rows, an optional custom name, view and icon URLs, level and sequence. Only the id, name id,
 * custom name and view URL are readable.
 */
package com.zenlavex.homemate.bo;

/**
 * 应用可添加的产品类型（appProductType表）
 */
public class AppProductType extends BaseBo {
    private String appProductTypeId;
    private String productTypeCode;
    private String source;
    private String productNameId;
    private String customName;
    private String viewUrl;
    private String iconUrl;
    private int level;
    private int sequence;

    public String getAppProductTypeId() {
        return appProductTypeId;
    }

    public String getProductNameId() {
        return productNameId;
    }

    public String getCustomName() {
        return customName;
    }

    public String getViewUrl() {
        return viewUrl;
    }
}

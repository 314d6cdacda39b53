/*
 * Groups fixed string constants. The three name constants at the top share one value. The rest are
 * keys matched against columns such as appNaviTab.naviType and appProductType.productTypeCode.
 */
package com.zenlavex.homemate.data;

/**
 * 应用的固定配置：产品名、登录类型，以及读取服务器配置表时用的分类键
 */
public class AppConfig {
    public static final String PRODUCT_NAME = "SmartHome";
    public static final String appName = "SmartHome";
    public static final String loginType = "SmartHome";
    /**
     * 应用来源，查询设备说明页时带给服务器
     */
    public static final String SOURCE = "app";
    /**
     * 首页导航tab的类型（appNaviTab.naviType）
     */
    public static final String APP_NAVI_TYPE = "home";
    /**
     * 情景页导航tab的类型（appNaviTab.naviType）
     */
    public static final String NAVI_TAB_LIST_KEY = "scene";
    /**
     * 可授权设备的产品分类（appProductType.productTypeCode）
     */
    public static final String PRODUCT_TYPE_CODE = "authority";
}

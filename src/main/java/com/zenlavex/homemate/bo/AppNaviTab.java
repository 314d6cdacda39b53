/*
 * One home navigation tab row; only the tab id and view id are readable, and AppNaviTabLanguage
 * rows with the same naviTabId give its names.
 */
package com.zenlavex.homemate.bo;

/**
 * 首页导航tab配置（appNaviTab表）
 */
public class AppNaviTab extends BaseBo {
    private String naviTabId;
    private String factoryId;
    private String naviType;
    private String source;
    private String viewId;
    private int sequence;

    public String getNaviTabId() {
        return naviTabId;
    }

    public String getViewId() {
        return viewId;
    }
}

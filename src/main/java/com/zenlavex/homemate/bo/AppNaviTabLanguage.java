/*
 * One tab name in one language, tied to a tab by naviTabId; only naviName is readable.
 */
package com.zenlavex.homemate.bo;

/**
 * 导航tab的多语言名称（appNaviTabLanguage表）
 */
public class AppNaviTabLanguage extends BaseBo {
    private String naviTabLanguageId;
    private String naviTabId;
    private String language;
    private String naviName;

    public String getNaviName() {
        return naviName;
    }
}

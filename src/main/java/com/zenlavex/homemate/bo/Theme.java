/*
 * A lighting theme row for a device. Only themeId and nameType can be read, and nothing can be set
 * here.
 */
package com.zenlavex.homemate.bo;

/**
 * 灯光主题（theme表）
 */
public class Theme extends BaseBo {
    private String themeId;
    private String deviceId;
    private String name;
    private int nameType;
    private String themeParameter;

    public String getThemeId() {
        return themeId;
    }

    public int getNameType() {
        return nameType;
    }
}

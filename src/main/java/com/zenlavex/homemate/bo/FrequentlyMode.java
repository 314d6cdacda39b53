/*
 * A saved device mode with a name and four int values; only the name and value1 are readable.
 */
package com.zenlavex.homemate.bo;

/**
 * 设备常用模式（frequentlyMode表）
 */
public class FrequentlyMode extends BaseBo {
    private String frequentlyModeId;
    private String familyId;
    private String deviceId;
    private String name;
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    public String getName() {
        return name;
    }

    public int getValue1() {
        return value1;
    }
}

/*
 * Plain serializable holder for how one sensor reading is shown: its value, two texts, an icon
 * resource id and the colors of its level bar. It has no logic and checks none of its values.
 */
package com.zenlavex.homemate.device.sensor;

import java.io.Serializable;

/**
 * 传感器读数所在的等级：显示的数值、等级描述、补充说明、等级图标和等级条的颜色
 */
public class SensorLevel implements Serializable {
    private int value;
    private String levelDesc;
    private String extraDesc;
    private int levelImgId;
    /**
     * The setter stores the given array and the getter returns that same array, so a change made
     * by either side shows through to the other.
     */
    private int[] colorArray;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getLevelDesc() {
        return levelDesc;
    }

    public void setLevelDesc(String levelDesc) {
        this.levelDesc = levelDesc;
    }

    public String getExtraDesc() {
        return extraDesc;
    }

    public void setExtraDesc(String extraDesc) {
        this.extraDesc = extraDesc;
    }

    public int getLevelImgId() {
        return levelImgId;
    }

    public void setLevelImgId(int levelImgId) {
        this.levelImgId = levelImgId;
    }

    public int[] getColorArray() {
        return colorArray;
    }

    public void setColorArray(int[] colorArray) {
        this.colorArray = colorArray;
    }
}

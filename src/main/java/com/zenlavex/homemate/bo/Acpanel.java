/*
 * Decodes and edits air-conditioner panel state packed into four ints. Switch and lock are two
 * bytes of value1, mode takes value2 whole, wind speed and set-temperature offset are two bytes of
 * value3, and value4 is room temperature. The private bits and withBits helpers do every byte read
 * and write, so each byte setter keeps the neighbouring byte intact. Set the four values before
 * reading any decoded field.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 空调面板状态，打包在设备状态的四个值里：
 * value1 低8位为开关（1 开，0 关），8~15位为锁定（1 锁定）；
 * value2 为模式（0 自动，1 制冷，2 除湿，3 送风，4 制热）；
 * value3 低8位为风速，8~15位为设定温度相对基准温度的偏移；
 * value4 为当前室温（摄氏度）。
 */
public class Acpanel implements Serializable {
    /**
     * One object serves every caller and whoever sets values last wins, so load all four values
     * right before decoding.
     */
    private static final Acpanel INSTANCE = new Acpanel();

    private int value1;
    private int value2;
    private int value3;
    private int value4;

    /**
     * 共用的解码实例，使用前先设置四个值
     */
    public static Acpanel getInstance() {
        return INSTANCE;
    }

    /**
     * Shifts right, then masks one byte: value 0x0105 gives 5 at shift 0 and 1 at shift 8.
     */
    private static int bits(int value, int shift) {
        return (value >> shift) & 0xFF;
    }

    /**
     * Clears the byte at shift, then ORs in the low byte of field; e.g. value 0x0105, shift 8,
     * field 2 gives 0x0205, and a field of 257 is stored as 1.
     */
    private static int withBits(int value, int shift, int field) {
        return (value & ~(0xFF << shift)) | ((field & 0xFF) << shift);
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public int getOnoff() {
        return bits(value1, 0);
    }

    public void setOnoff(int onoff) {
        value1 = withBits(value1, 0, onoff);
    }

    public int getLock() {
        return bits(value1, 8);
    }

    public void setLock(int lock) {
        value1 = withBits(value1, 8, lock);
    }

    public int getModel() {
        return value2;
    }

    public void setModel(int model) {
        value2 = model;
    }

    public int getWindLevel() {
        return bits(value3, 0);
    }

    public void setWindLevel(int windLevel) {
        value3 = withBits(value3, 0, windLevel);
    }

    /**
     * 设置设定温度，参数为相对基准温度的偏移（类型36基准10度，其它16度）
     */
    public void setTemperature(int offset) {
        // The offset keeps only its low 8 bits, so -1 reads back as 255 plus the base.
        value3 = withBits(value3, 8, offset);
    }

    /**
     * 设定温度（摄氏度），按非36类型的16度基准换算
     */
    public int getSetTemperature() {
        return getSetTemperature(0);
    }

    public int getSetTemperature(int deviceType) {
        // Offset byte plus base: offset 8 gives 18 for type 36 and 24 for any other type.
        return bits(value3, 8) + (deviceType == 36 ? 10 : 16);
    }

    /**
     * 当前室温（摄氏度）
     */
    public int getTemperature() {
        return value4;
    }

    @Override
    public String toString() {
        // Prints setTemperature with the 16-degree base, whatever the device type is.
        return "Acpanel{onoff=" + getOnoff() + ", lock=" + getLock() + ", model=" + getModel() + ", windLevel="
                + getWindLevel() + ", setTemperature=" + getSetTemperature() + ", temperature=" + value4 + "}";
    }
}

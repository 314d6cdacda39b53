/*
 * Three-way comparison of device types for ascending sorts, done without subtraction so it cannot
 * overflow.
 */
package com.zenlavex.homemate.util;

/**
 * 设备排序
 */
public class DeviceSortUtil {

    /** 按设备类型从小到大 */
    public static int compareDeviceType(int type1, int type2) {
        return type1 < type2 ? -1 : (type1 == type2 ? 0 : 1);
    }
}

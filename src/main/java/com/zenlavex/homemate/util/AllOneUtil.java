/*
 * Wraps an IrData code-library record and its device type into an AllOneData, and passes a null
 * record straight through as null.
 */
package com.zenlavex.homemate.util;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.data.AllOneData;

/**
 * 小方遥控码库数据
 */
public class AllOneUtil {

    /** 码库数据的按键表；irData 为空时为 null */
    public static AllOneData createAllOneData(IrData irData, int deviceType) {
        if (irData == null) {
            return null;
        }
        return new AllOneData(irData, deviceType);
    }
}

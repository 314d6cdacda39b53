package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Action;

/**
 * 按字节/位取新风（类型 108）状态值。
 * 状态 value2 的四个字节（byte1 为最低字节）：byte1 风量、byte2 温度、byte3 新风阀、byte4 模式。
 * 动作 value2 由 NumberUtil.packBits 低位在前打包：温度 8 位、保留 2 位、模式 2 位、风量 2 位、新风阀 1 位、标志 1 位。
 */
public class BitUtil {

    public static int getByte1(int value) {
        return value & 0xff;
    }

    public static int getByte2(int value) {
        return (value >> 8) & 0xff;
    }

    public static int getByte3(int value) {
        return (value >> 16) & 0xff;
    }

    public static int getByte4(int value) {
        return (value >>> 24) & 0xff;
    }

    public static int getFan(int value2) {
        return getByte1(value2);
    }

    public static int getTemperature(int value2) {
        return getByte2(value2);
    }

    public static int getFandv(int value2) {
        return getByte3(value2);
    }

    public static int getMode(int value2) {
        return getByte4(value2);
    }

    /** 动作里的风量档位（打包值的第 12-13 位） */
    public static int getGear(Action action) {
        return action == null ? 0 : NumberUtil.getBits(12, 14, action.getValue2());
    }
}

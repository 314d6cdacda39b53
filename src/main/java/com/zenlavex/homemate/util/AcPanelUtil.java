package com.zenlavex.homemate.util;

/**
 * 空调面板状态值的解码，位布局见 bo.Acpanel
 */
public class AcPanelUtil {

    /**
     * @param value1 状态的 value1
     * @return 开关：value1 的低8位，1 开，0 关
     */
    public static int getPowerState(int value1) {
        return value1 & 0xFF;
    }
}

/*
 * Maps the mode and fan fields that BitUtil reads from value2 to string resources, and rebuilds
 * value2 after the mode or fan changes.
 */
package com.zenlavex.homemate.device.xinfeng;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.util.BitUtil;
import com.zenlavex.homemate.util.NumberUtil;

/**
 * 新风的模式和风速。value2 按位保存：温度(8)、保留(2)、模式(2)、风速(2)、风阀(1)、1(1)
 */
public class XinFengUtil {
    /**
     * 模式 0 到 3 的名称
     */
    static final int[] MODE_NAMES = {R.string.xinfeng_mode_auto, R.string.xinfeng_mode_manual,
            R.string.xinfeng_mode_sleep, R.string.xinfeng_mode_strong};
    /**
     * 风速 0 到 3 的名称
     */
    static final int[] SPEED_NAMES = {R.string.conditioner_auto, R.string.conditioner_low_wind,
            R.string.conditioner_middle_wind, R.string.conditioner_high_wind};

    public static String getModeText(Action action) {
        return action == null ? "" : modeText(BitUtil.getMode(action.getValue2()));
    }

    public static String getSpeedText(Action action) {
        return action == null ? "" : speedText(BitUtil.getFan(action.getValue2()));
    }

    static String modeText(int mode) {
        return text(MODE_NAMES, mode);
    }

    static String speedText(int fan) {
        return text(SPEED_NAMES, fan);
    }

    private static String text(int[] names, int index) {
        // Any index outside the name table gives an empty string instead of throwing.
        if (index < 0 || index >= names.length) {
            return "";
        }
        return ViHomeApplication.getContext().getString(names[index]);
    }

    /**
     * 用新的模式和风速重新组合 value2，其它位保持不变
     */
    public static int encode(int value2, int mode, int fan) {
        int temperature = BitUtil.getTemperature(value2);
        int fandv = BitUtil.getFandv(value2);
        // The arguments are value and width pairs in the layout order of the class comment:
        // temperature divided by 100 in 8 bits, 0 in the 2 reserved bits, mode, fan, the fandv
        // bit, then a constant 1.
        return NumberUtil.combineBits(temperature / 100, 8, 0, 2, mode, 2, fan, 2, fandv, 1, 1, 1);
    }
}

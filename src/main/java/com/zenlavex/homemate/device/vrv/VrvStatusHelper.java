/*
 * Holds the VRV mode, wind and temperature constants, plus static helpers that unpack value3 and
 * value4, step through the mode and wind cycles, and build labels for an Action or DeviceStatus.
 * Temperatures are read as values ×100 in the two 16-bit halves of value4. Wind level comes from
 * bits 24 to 32 of value3, and another value from bits 0 to 16. Labels use the context field that
 * the class gets from BaseUtil, since none is declared here.
 */
package com.zenlavex.homemate.device.vrv;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.util.NumberUtil;
import com.zenlavex.homemate.util.BaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * VRV 状态辅助类，负责解析 value3、value4 并生成状态描述。
 */
public class VrvStatusHelper extends BaseUtil {

    /**
     * Mode codes as carried in value2. MODE_HEAT_ADD appears only in the describe methods and is
     * not part of the nextModeType cycle.
     */
    public static final int MODE_AUTO = 1;
    public static final int MODE_COOL = 3;
    public static final int MODE_DRY = 2;
    public static final int MODE_HEAT = 4;
    public static final int MODE_HEAT_ADD = 5;
    public static final int MODE_WIND = 7;

    public static final int WIND_LOW = 1;
    public static final int WIND_MIDDLE = 2;
    public static final int WIND_HIGH = 3;

    /**
     * Bounds for the clamp in decodeSetTemperature and for the activity's wheel labels.
     */
    public static final int MAX_TEMPERATURE = 32;
    public static final int MIN_TEMPERATURE = 16;

    /**
     * Temperatures travel as whole degrees ×100, so decoding divides and drops any fraction, e.g.
     * 2650 becomes 26.
     */
    public static final int TEMPERATURE_SCALE = 100;
    /**
     * Created eagerly behind a private constructor; every helper is static, so calling them does
     * not need this instance.
     */
    private static VrvStatusHelper instance = new VrvStatusHelper();

    public static VrvStatusHelper getInstance() {
        return instance;
    }

    private VrvStatusHelper() {
    }

    public static int decodeWindLevel(int value3) {
        return NumberUtil.getBits(24, 32, value3);
    }

    /**
     * e.g. a low half of 3500 gives 35, clamped to 32, and 0 gives 0, raised to 16, so the result
     * always lies in 16..32.
     */
    public static int decodeSetTemperature(int value4) {
        int temperature = NumberUtil.getBits(0, 16, value4) / TEMPERATURE_SCALE;
        if (temperature < MIN_TEMPERATURE) {
            temperature = MIN_TEMPERATURE;
        }
        if (temperature > MAX_TEMPERATURE) {
            temperature = MAX_TEMPERATURE;
        }
        return temperature;
    }

    /**
     * Not clamped: a high half of 0 gives 0.
     */
    public static int decodeCurrentTemperature(int value4) {
        return NumberUtil.getBits(16, 32, value4) / TEMPERATURE_SCALE;
    }

    public static int decodeExtraValue(int value3) {
        return NumberUtil.getBits(0, 16, value3);
    }

    public static String toValueString(int value) {
        return String.valueOf(value);
    }

    public static String formatTemperature(int temperature) {
        return String.valueOf(temperature);
    }

    /**
     * Cycles cool, heat, wind, dry, then back to cool. Modes outside the list, such as auto or
     * MODE_HEAT_ADD, make indexOf return -1, so the index becomes 0 and the result is cool.
     */
    public static int nextModeType(int modeType) {
        List<Integer> modeList = new ArrayList<>();
        modeList.add(MODE_COOL);
        modeList.add(MODE_HEAT);
        modeList.add(MODE_WIND);
        modeList.add(MODE_DRY);
        int nextIndex = modeList.indexOf(modeType) + 1;
        if (nextIndex >= modeList.size()) {
            nextIndex = 0;
        }
        if (nextIndex < 0 || nextIndex >= modeList.size()) {
            return MODE_COOL;
        }
        return modeList.get(nextIndex);
    }

    /**
     * Cycles low, middle, high, then back to low; an unknown level makes indexOf return -1, so the
     * result is low.
     */
    public static int nextWindLevel(int currentWindLevel) {
        List<Integer> windLevels = new ArrayList<>();
        windLevels.add(WIND_LOW);
        windLevels.add(WIND_MIDDLE);
        windLevels.add(WIND_HIGH);
        int nextIndex = windLevels.indexOf(currentWindLevel) + 1;
        if (nextIndex >= windLevels.size()) {
            nextIndex = 0;
        }
        if (nextIndex < 0 || nextIndex >= windLevels.size()) {
            return WIND_LOW;
        }
        return windLevels.get(nextIndex);
    }

    /**
     * Gives the off label when value1 is 1. Otherwise it gives the mode label, plus the clamped
     * set temperature and unit for any mode supportsTemperature accepts, including auto and
     * unknown values.
     */
    public static String describeAction(Action action) {
        StringBuilder builder = new StringBuilder();
        int modeType = action.getValue2();
        int setTemperature = VrvStatusHelper.decodeSetTemperature(action.getValue4());
        if (action.getValue1() == 1) {
            builder.append(context.getString(R.string.action_off));
        } else {
            int modeRes = R.string.conditioner_auto;
            switch (modeType) {
                case VrvStatusHelper.MODE_COOL:
                    modeRes = R.string.conditioner_cold;
                    break;
                case VrvStatusHelper.MODE_HEAT:
                    modeRes = R.string.conditioner_hot;
                    break;
                case VrvStatusHelper.MODE_DRY:
                    modeRes = R.string.ac_state_model_dry;
                    break;
                case VrvStatusHelper.MODE_HEAT_ADD:
                    modeRes = R.string.vrv_mode_heat_add;
                    break;
                case VrvStatusHelper.MODE_WIND:
                    modeRes = R.string.conditioner_wind;
                    break;
                case VrvStatusHelper.MODE_AUTO:
                default:
                    break;
            }
            builder.append(context.getString(modeRes));
            if (supportsTemperature(modeType)) {
                builder.append(" ");
                builder.append(setTemperature);
                builder.append(context.getString(R.string.conditioner_temperature_unit));
            }
        }
        return builder.toString();
    }

    /**
     * Uses the same mode labels as describeAction but never adds a temperature.
     */
    public static String describeStatus(DeviceStatus deviceStatus) {
        StringBuilder builder = new StringBuilder();
        int modeType = deviceStatus.getValue2();
        if (deviceStatus.getValue1() == 1) {
            builder.append(context.getString(R.string.action_off));
        } else {
            int modeRes = R.string.conditioner_auto;
            switch (modeType) {
                case VrvStatusHelper.MODE_COOL:
                    modeRes = R.string.conditioner_cold;
                    break;
                case VrvStatusHelper.MODE_HEAT:
                    modeRes = R.string.conditioner_hot;
                    break;
                case VrvStatusHelper.MODE_DRY:
                    modeRes = R.string.ac_state_model_dry;
                    break;
                case VrvStatusHelper.MODE_HEAT_ADD:
                    modeRes = R.string.vrv_mode_heat_add;
                    break;
                case VrvStatusHelper.MODE_WIND:
                    modeRes = R.string.conditioner_wind;
                    break;
                case VrvStatusHelper.MODE_AUTO:
                default:
                    break;
            }
            builder.append(context.getString(modeRes));
        }
        return builder.toString();
    }

    /**
     * Returns its argument unchanged; the activity reads value2 as the mode code through it.
     */
    public static int passThrough(int value) {
        return value;
    }

    /**
     * False only for dry and wind; every other value, including ones with no constant, counts as
     * taking a temperature.
     */
    public static boolean supportsTemperature(int modeType) {
        return modeType != VrvStatusHelper.MODE_DRY && modeType != VrvStatusHelper.MODE_WIND;
    }

}

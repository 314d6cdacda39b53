/*
 * Holds the sub-type tables offered for security sensors, appliances on outlets and loads on
 * switches. Each table is a set of parallel arrays: position i in the icon, name and sub-type
 * arrays describes one choice. getSubTypeResources returns copies chosen by category, and
 * getTypeResources keeps the same data without the on icons.
 */
package com.zenlavex.homemate.util;

import com.aztech.AztechKyla.R;

/**
 * 可选的设备子类型表。category：1 安防传感器（类型 93）、2 插座接的电器、3 开关控制的负载。
 */
public class SensorTypeUtil {
    /**
     * Parallel to SECURITY_ICONS and SECURITY_NAMES. All three must keep the same length and
     * order, because index i is read across them.
     */
    private static final int[] SECURITY_SUB_TYPES = {46, 26, 27, 25, 54, 95, 56, 96, -1, -2};
    private static final int[] SECURITY_ICONS = {R.drawable.security_facility_icon_door_sensor,
            R.drawable.security_facility_icon_motion_sensor, R.drawable.security_facility_icon_smoke_alarm_sensor,
            R.drawable.security_facility_icon_combustible_gas_sensor, R.drawable.security_facility_icon_flooding_detect_sensor,
            R.drawable.security_facility_icon_active_infrared_intrusion_detectors, R.drawable.security_facility_icon_danger_button,
            R.drawable.security_facility_icon_plug_in_card_fetch, R.drawable.security_facility_icon_else,
            R.drawable.security_facility_icon_temporary_use};
    private static final int[] SECURITY_NAMES = {R.string.uic_sub_door, R.string.uic_sub_motion, R.string.uic_sub_smoke,
            R.string.uic_sub_gas, R.string.uic_sub_water, R.string.uic_sub_infrared, R.string.uic_sub_panic,
            R.string.uic_sub_card, R.string.uic_sub_other, R.string.uic_sub_temporary};

    /**
     * Sub-types 0-6 line up with OUTLET_ICONS, OUTLET_ICONS_ON and OUTLET_NAMES. Only the outlet
     * and lamp entries have a distinct on icon.
     */
    private static final int[] OUTLET_SUB_TYPES = {0, 1, 2, 3, 4, 5, 6};
    private static final int[] OUTLET_ICONS = {R.drawable.home_icon_outlet_off, R.drawable.home_icon_lamp_off,
            R.drawable.home_icon_tv, R.drawable.home_icon_fan, R.drawable.home_icon_air_condition,
            R.drawable.home_icon_water, R.drawable.home_icon_sound};
    private static final int[] OUTLET_ICONS_ON = {R.drawable.home_icon_outlet_on, R.drawable.home_icon_lamp_on,
            R.drawable.home_icon_tv, R.drawable.home_icon_fan, R.drawable.home_icon_air_condition,
            R.drawable.home_icon_water, R.drawable.home_icon_sound};
    private static final int[] OUTLET_NAMES = {R.string.uic_sub_outlet, R.string.uic_sub_lamp, R.string.uic_sub_tv,
            R.string.uic_sub_fan, R.string.uic_sub_air_conditioner, R.string.uic_sub_water_heater, R.string.uic_sub_sound};

    /**
     * Sub-types 0-4 line up with the switch icon and name arrays. Only the lamp and relay entries
     * have a distinct on icon.
     */
    private static final int[] SWITCH_SUB_TYPES = {0, 1, 2, 3, 4};
    private static final int[] SWITCH_ICONS = {R.drawable.home_icon_lamp_off, R.drawable.home_icon_relay,
            R.drawable.home_icon_fan, R.drawable.home_icon_curtains, R.drawable.home_icon_floor_heating};
    private static final int[] SWITCH_ICONS_ON = {R.drawable.home_icon_lamp_on, R.drawable.home_icon_relay_on,
            R.drawable.home_icon_fan, R.drawable.home_icon_curtains, R.drawable.home_icon_floor_heating};
    private static final int[] SWITCH_NAMES = {R.string.uic_sub_lamp, R.string.uic_sub_relay, R.string.uic_sub_fan,
            R.string.uic_sub_curtain, R.string.uic_sub_floor_heating};

    /** 选择子类型用：{图标, 名称, 子类型} 三个平行数组 */
    public static int[][] getTypeResources(int deviceType, int category) {
        // Keeps the first three arrays of the display table, so the order stays icon, name,
        // sub-type.
        int[][] table = getSubTypeResources(deviceType, category);
        return new int[][]{table[0], table[1], table[2]};
    }

    /** 显示用：{默认图标, 名称, 子类型, 打开时图标} 四个平行数组 */
    public static int[][] getSubTypeResources(int deviceType, int category) {
        switch (category) {
            // The arrays are cloned so callers can change them without altering the shared tables.
            case 1:
                // Security sensors have no on state, so their default icons also fill the on-icon
                // slot.
                return new int[][]{SECURITY_ICONS.clone(), SECURITY_NAMES.clone(), SECURITY_SUB_TYPES.clone(), SECURITY_ICONS.clone()};
            case 2:
                return new int[][]{OUTLET_ICONS.clone(), OUTLET_NAMES.clone(), OUTLET_SUB_TYPES.clone(), OUTLET_ICONS_ON.clone()};
            case 3:
                return new int[][]{SWITCH_ICONS.clone(), SWITCH_NAMES.clone(), SWITCH_SUB_TYPES.clone(), SWITCH_ICONS_ON.clone()};
            default:
                // An unknown category gives four empty arrays rather than null, so table[0] to
                // table[3] always exist with length 0.
                return new int[][]{new int[0], new int[0], new int[0], new int[0]};
        }
    }
}

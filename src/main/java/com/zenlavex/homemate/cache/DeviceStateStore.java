/*
 * Keeps local state for infrared remote devices in the "device_state" preferences file. The
 * code-library IrData is stored as Gson JSON under "irData_<deviceId>". The air conditioner state
 * string is stored under "acState_<deviceId>". The last chosen country is stored under "country",
 * and a per-host "country_<uid>" entry falls back to it. Each call reopens the file through sp(),
 * so callers need only the application context.
 */
package com.zenlavex.homemate.cache;

import android.content.SharedPreferences;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.core.GsonManager;

/**
 * 红外遥控设备的本地状态：码库数据、空调状态串、所在国家
 */
public class DeviceStateStore {
    private static SharedPreferences sp() {
        return ViHomeApplication.getContext().getSharedPreferences("device_state", 0);
    }

    public static IrData getIrData(String deviceId) {
        // A missing key returns null rather than an empty object, so callers can tell "never
        // saved" from saved data.
        String json = sp().getString("irData_" + deviceId, null);
        if (json == null) {
            return null;
        }
        try {
            return GsonManager.getInstance().getGson().fromJson(json, IrData.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveIrData(IrData irData, String deviceId) {
        // A null irData is ignored and leaves any earlier entry in place; clearIrData is the way
        // to remove it.
        if (irData != null) {
            sp().edit().putString("irData_" + deviceId, GsonManager.getInstance().getGson().toJson(irData)).apply();
        }
    }

    public static void clearIrData(String deviceId) {
        sp().edit().remove("irData_" + deviceId).apply();
    }

    /**
     * 空调的状态串（酷控ACStateV2的字符串形式），没有时为""
     */
    public static String getAcState(String deviceId) {
        return sp().getString("acState_" + deviceId, "");
    }

    public static void saveAcState(String deviceId, String acState) {
        sp().edit().putString("acState_" + deviceId, acState).apply();
    }

    public static void clearIrState(String deviceId) {
        // Removes only the "acState_" entry; the stored IrData for the device stays.
        sp().edit().remove("acState_" + deviceId).apply();
    }

    /**
     * 最近选择的国家代码，没有时为""
     */
    public static String getSavedCountry() {
        return sp().getString("country", "");
    }

    public static void saveCountry(String countryCode) {
        sp().edit().putString("country", countryCode).apply();
    }

    /**
     * 主机所在的国家代码，没有单独记录时为最近选择的国家
     */
    public static String getCountryCode(String uid) {
        // The fallback is read at call time, so a host without its own entry follows later
        // saveCountry calls.
        return sp().getString("country_" + uid, getSavedCountry());
    }

    public static String getCountry(String uid) {
        return getCountryCode(uid);
    }
}

/*
 * Maps a lock's status to one home-screen tip and colour; the conditions are checked in a fixed
 * order and the first match wins.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;

/**
 * 按门锁状态判断首页要提示的安全问题，优先级：离线、报警（alarmType 非 0）、电量低（value4 为电量百分比，1..20）、未上锁（value1 为 1）、安全
 */
public class LockSafetyChecker {
    private static final int LOW_BATTERY = 20;

    /**
     * Example: online, alarmType 0, value4 15 and value1 1 gives low battery, not unlocked. A
     * value4 of 0 is not counted as low.
     */
    public static LockSafetyProblem check(Context context, Device device, DeviceStatus status) {
        // A missing status is treated the same as offline.
        if (status == null || !status.isOnline()) {
            return new LockSafetyProblem(context.getString(R.string.lock_safety_offline), R.color.lock_safety_gray);
        }
        if (status.getAlarmType() != 0) {
            return new LockSafetyProblem(context.getString(R.string.lock_safety_alarm), R.color.lock_safety_red);
        }
        if (status.getValue4() > 0 && status.getValue4() <= LOW_BATTERY) {
            return new LockSafetyProblem(context.getString(R.string.lock_safety_low_battery), R.color.lock_safety_orange);
        }
        if (status.getValue1() == 1) {
            return new LockSafetyProblem(context.getString(R.string.lock_safety_unlocked), R.color.lock_safety_orange);
        }
        return new LockSafetyProblem(context.getString(R.string.lock_safety_ok), R.color.lock_safety_green);
    }
}

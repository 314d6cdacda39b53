/*
 * Builds the default label for a finger slot: slot 3 gets the emergency-finger string, and any
 * other number gets the common-finger string plus a space and the number, so slot 2 becomes the
 * common label followed by " 2".
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Context;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 门锁指纹位置的默认名称：位置 3 为应急指纹，其余为普通指纹加位置号
 */
public class BleFingerNames {

    public static String getFingerName(int fingerPos) {
        Context context = ViHomeApplication.getAppContext();
        if (fingerPos == 3) {
            return context.getString(R.string.title_emergency_finger);
        }
        return context.getString(R.string.title_common_finger) + " " + fingerPos;
    }
}

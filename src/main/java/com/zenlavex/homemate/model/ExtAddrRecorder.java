/*
 * Stores one long per lock extended address in a private SharedPreferences file, written
 * asynchronously with apply; an address that was never saved reads back as 0, and a null address
 * is not saved.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 记录每个门锁（按扩展地址）已上传到服务器的开锁记录序号
 */
public class ExtAddrRecorder {
    private static final String PREFS = "lock_record_index";

    private ExtAddrRecorder() {
    }

    public static void saveRecordIndex(String extAddr, long recordIndex) {
        if (extAddr == null) {
            return;
        }
        ViHomeApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(extAddr, recordIndex).apply();
    }

    public static long getRecordIndex(String extAddr) {
        return ViHomeApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(extAddr, 0);
    }
}

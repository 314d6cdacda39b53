/*
 * Stores and reads unlock codes as strings in a preferences file named auth_unlock_code, through
 * the application context. Saving uses apply, so the write reaches disk asynchronously, but later
 * reads in the same process already see it.
 */
package com.zenlavex.homemate.sharedpreferences;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 门锁授权开锁码，键为 用户id+设备id+授权id
 */
public class AuthUnlockCodeCache {
    public static void saveCode(String key, String code) {
        ViHomeApplication.getContext().getSharedPreferences("auth_unlock_code", 0).edit().putString(key, code).apply();
    }

    /**
     * 保存的开锁码，没有时为null
     */
    public static String getCode(String key) {
        return ViHomeApplication.getContext().getSharedPreferences("auth_unlock_code", 0).getString(key, null);
    }
}

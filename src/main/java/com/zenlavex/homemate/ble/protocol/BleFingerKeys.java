/*
 * Builds and tests the key strings that name lock credentials as a type prefix plus a position
 * number.
 */
package com.zenlavex.homemate.ble.protocol;

import com.zenlavex.homemate.bo.DoorUserBind;

/**
 * 门锁凭证（指纹、密码、门卡）在门锁上的键名：类型前缀加位置
 */
public class BleFingerKeys {
    private static final String FINGER = "finger_";
    private static final String PASSWORD = "password_";
    private static final String CARD = "card_";

    public static String fingerKey(int pos) {
        // For example, fingerKey(3) gives "finger_3"; passwordKey and cardKey follow the same
        // pattern.
        return FINGER + pos;
    }

    /**
     * 指纹位置对应的键，同 fingerKey
     */
    public static String getFingerKey(int fingerPos) {
        return fingerKey(fingerPos);
    }

    public static String passwordKey(int pos) {
        return PASSWORD + pos;
    }

    public static String cardKey(int pos) {
        return CARD + pos;
    }

    public static boolean isFingerKey(String key) {
        // Only the prefix is checked, so "finger_" with no number also counts; null gives false.
        return key != null && key.startsWith(FINGER);
    }

    public static boolean isPasswordKey(String key) {
        return key != null && key.startsWith(PASSWORD);
    }

    /**
     * 绑定记录的 uniqueId 就是它所绑定的凭证键
     */
    public static boolean matchesBind(DoorUserBind bind, String key) {
        // Exact, case-sensitive equality with the bind's uniqueId; a null bind or key gives false.
        return bind != null && key != null && key.equals(bind.getUniqueId());
    }
}

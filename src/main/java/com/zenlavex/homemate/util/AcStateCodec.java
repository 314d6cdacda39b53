/*
 * Stateless helpers for the concatenated action value: one splits it into fields, and the others
 * add or remove the +1 offset on power and mode.
 */
package com.zenlavex.homemate.util;

/**
 * 红外空调动作值的编解码。动作值是各项十进制数字的拼接：电源、模式、风速、上下风向各 1 位，其后为温度，
 * 例如 1、2、3、0、26 拼成 123026。电源与模式编码为 状态+1，保证首位不为 0。
 */
public class AcStateCodec {

    /** 拆出 [电源, 模式, 风速, 上下风向, 温度]，电源与模式仍是编码值；位数不足的项为 0 */
    public static int[] decodeActionValue(int value) {
        int[] modes = new int[5];
        // Example: 123026 gives digits "123026" and fields [1, 2, 3, 0, 26]; 12 gives [1, 2, 0, 0,
        // 0]. The sign is dropped by Math.abs.
        String digits = String.valueOf(Math.abs(value));
        for (int i = 0; i < 4 && i < digits.length(); i++) {
            modes[i] = digits.charAt(i) - '0';
        }
        if (digits.length() > 4) {
            // Everything after the fourth digit is the temperature, so it may have any number of
            // digits.
            modes[4] = Integer.parseInt(digits.substring(4));
        }
        return modes;
    }

    /** 电源状态 0 开 / 1 关 -> 1 / 2 */
    public static int encodePowerState(int powerState) {
        return powerState + 1;
    }

    public static int decodePowerState(int code) {
        // A code of 0 or below decodes to 0 instead of -1.
        return code > 0 ? code - 1 : 0;
    }

    /** 模式 0..8 -> 1..9 */
    public static int encodeModel(int model) {
        // Negative models are clamped to code 1, the same code as model 0.
        return model < 0 ? 1 : model + 1;
    }

    public static int decodeModel(int code) {
        return code > 0 ? code - 1 : 0;
    }
}

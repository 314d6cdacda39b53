/*
 * Packs and extracts bit fields in ints and formats sensor values for display. The display helpers
 * convert Celsius to Fahrenheit, turn hundredths into text with at most one decimal, and round
 * display strings.
 */
package com.zenlavex.homemate.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值的位操作与显示
 */
public class NumberUtil {

    /**
     * 按 (值, 位数) 成对打包，第一对放在最低位。例如 joinBits(a, 16, b, 16) 得到低 16 位 a、高 16 位 b。
     */
    public static int packBits(int... valueAndBits) {
        int result = 0;
        int shift = 0;
        // A trailing value without a width is ignored. Each value is masked to its width before it
        // is shifted, so packBits(0x1FF, 8, 3, 4) gives 0xFF | 0x300 = 0x3FF.
        for (int i = 0; i + 1 < valueAndBits.length; i += 2) {
            int bits = valueAndBits[i + 1];
            int mask = bits >= 32 ? -1 : (1 << bits) - 1;
            result |= (valueAndBits[i] & mask) << shift;
            shift += bits;
        }
        return result;
    }

    public static int combineBits(int... valueAndBits) {
        return packBits(valueAndBits);
    }

    public static int joinBits(int... valueAndBits) {
        return packBits(valueAndBits);
    }

    /** 取 value 的第 start 位（含）到第 end 位（不含） */
    public static int getBits(int start, int end, int value) {
        int bits = end - start;
        // The unsigned shift stops the sign bit from spreading into the field, so getBits(4, 8,
        // 0xAB) gives 0xA.
        int shifted = value >>> start;
        return bits >= 32 ? shifted : shifted & ((1 << bits) - 1);
    }

    /** 摄氏度转华氏度，四舍五入 */
    public static int celsiusToFahrenheit(int celsius) {
        // For example, 37 °C gives 98.6, which rounds to 99.
        return Math.round(celsius * 9f / 5f + 32f);
    }

    /** 上报值（×100）转为显示值，最多一位小数，例如 2563 -> "25.6"，2500 -> "25" */
    public static String formatValue(int value) {
        BigDecimal decimal = new BigDecimal(value).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
        // toPlainString avoids exponent form after the zeros are stripped, so 1000 gives "10"
        // rather than "1E+1". 2565 rounds half up to "25.7".
        return decimal.stripTrailingZeros().toPlainString();
    }

    /** 显示值取整，例如 "25.6" -> "26"；不是数字时原样返回 */
    public static String roundTemperature(String value) {
        try {
            // Math.round rounds halves upward, so "-2.5" gives "-2". Null or non-numeric text
            // makes parsing throw and is returned unchanged.
            return String.valueOf(Math.round(Double.parseDouble(value)));
        } catch (Exception e) {
            return value;
        }
    }
}

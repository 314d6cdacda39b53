/*
 * Two static predicates test an int against fixed value sets: isSpecialKey is true for any of
 * seven listed values, and isNonPrintableKey is true only for values outside thirteen others.
 */
package com.zenlavex.homemate.util;

public class KeyCodeUtil {

    /**
     * 判断给定值是否属于指定的一组值
     *
     * @param keyCode 待判断的值
     * @return true，如果属于该组
     */
    public static boolean isSpecialKey(int keyCode) {
        return (keyCode == 69
                || keyCode == 68
                || keyCode == 51
                || keyCode == 123
                || keyCode == 50
                || keyCode == 49
                || keyCode == 252
        );
    }

    /**
     * 判断给定值是否不属于指定的一组值
     *
     * @param keyCode 待判断的值
     * @return true，如果不属于该组
     */
    public static boolean isNonPrintableKey(int keyCode) {
        // Values 49, 50, 51, 68 and 69 appear in both sets, so for them isSpecialKey is true while
        // this returns false; an unlisted value such as 100 gives the reverse.
        return keyCode != 0
                && keyCode != 2
                && keyCode != 56
                && keyCode != 42
                && keyCode != 68
                && keyCode != 53
                && keyCode != 69
                && keyCode != 82
                && keyCode != 22
                && keyCode != 83
                && keyCode != 49
                && keyCode != 50
                && keyCode != 51;
    }
}

/*
 * Cycles the play mode through 1, 2, 3 and back to 1.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

/**
 * 播放模式：1 随机，2 列表循环，3 单曲循环，按此顺序切换
 */
public class PlayModeUtil {
    private static final int MODE_RANDOM = 1;
    private static final int MODE_SINGLE = 3;

    private PlayModeUtil() {
    }

    public static int getNextMode(int mode) {
        // 1 gives 2, 2 gives 3 and 3 gives 1; any value outside 1..2, such as 0 or 7, restarts at
        // 1.
        return mode >= MODE_RANDOM && mode < MODE_SINGLE ? mode + 1 : MODE_RANDOM;
    }
}

/*
 * Maps a control mode number to a flag; only the value 1 counts as reverse.
 */
package com.zenlavex.homemate.data;

/**
 * 绑定动作的控制方式
 */
public class ControlModeUtil {
    /**
     * 反向模式：生成的默认动作与设备当前状态相反（控制方式1），0 为跟随当前状态
     */
    public static boolean isReverseMode(int controlMode) {
        return controlMode == 1;
    }
}

package com.zenlavex.homemate.constant;

/**
 * 背景音乐的命令参数
 */
public class MusicConstants {
    /**
     * 以当前播放状态为下标（0 暂停，1 播放）：暂停时发"play"带1，播放时发"pause"带0
     */
    public static final int[] PLAY_STATUS_VALUES = {1, 0};
    public static final int[] PLAY_PAUSE_ARGS = {1, 0};
    /**
     * 以当前播放模式为下标（0 顺序，1 列表循环，2 单曲循环，3 随机），值为切换后的模式
     */
    public static final int[] PLAY_MODE_VALUES = {1, 2, 3, 0};
}

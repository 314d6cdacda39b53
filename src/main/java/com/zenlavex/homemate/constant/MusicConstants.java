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
     * 以当前播放模式为下标（1 随机，2 列表循环，3 单曲循环，4 顺序；0 为尚未上报），值为切换后的下一个模式
     */
    public static final int[] PLAY_MODE_VALUES = {1, 2, 3, 4, 1};
}
